package com.dalnerel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnerel.comp.MyListView;

/**
 * Vertical layout that puts a hidden header above its content and a hidden footer below it. Pulling
 * the content down at its top shows the header and, once the header is fully out, releasing calls
 * onHeaderRefresh; pulling it up at its end shows the footer and calls onFooterRefresh. The content
 * is the first list (AdapterView) or ScrollView (StaggeredGridView is one) among the children.
 * Both hidden parts are shown by moving the header's top margin: -header height hides the header,
 * 0 shows it, and -(header + footer height) lifts the content to show the footer.
 */
public class PullToRefreshView extends LinearLayout {

	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	private static final int PULL_NONE = -1;
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	/**
	 * Set by clients once the last page has arrived; the footer then says there is no more data.
	 */
	public boolean isLastData = false;

	private View mHeaderView, mFooterView, mContent, mTouchView;
	private TextView mHeaderTextView, mFooterTextView;
	private ProgressBar mHeaderProgressBar, mFooterProgressBar;
	private int mHeaderViewHeight, mFooterViewHeight;
	private int mHeaderState = PULL_TO_REFRESH, mFooterState = PULL_TO_REFRESH;
	private int mPullState = PULL_NONE;
	private int mLastMotionY, mTouchSlop;
	private boolean mTouchInView;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, this, false);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderViewHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		params.topMargin = -mHeaderViewHeight;
		// Added before the children of the XML, so it stays the first child.
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterViewHeight = measureHeight(mFooterView);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		for (int i = 1; i < getChildCount() - 1 && mContent == null; i++) {
			mContent = findScrollable(getChildAt(i));
		}
		if (mContent == null && getChildCount() > 2) {
			mContent = getChildAt(1);
		}
	}

	private static View findScrollable(View view) {
		if (view instanceof AdapterView || view instanceof ScrollView) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findScrollable(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static int measureHeight(View view) {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}

	/**
	 * While a gesture starts inside v (the home slideshow), no pull is started, so the slideshow
	 * keeps its swipes. Null turns this off.
	 */
	public void touchView(View v) {
		mTouchView = v;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mTouchInView = MyListView.isInView(mTouchView, e);
			break;
		case MotionEvent.ACTION_MOVE:
			// From here on the pull offset is measured from this point.
			if (!mTouchInView && isRefreshViewScroll(y - mLastMotionY)) {
				mLastMotionY = y;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPullState == PULL_NONE) {
			return super.onTouchEvent(event);
		}
		// Half the finger's travel moves the header and footer.
		int offset = ((int) event.getRawY() - mLastMotionY) / 2;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mPullState == PULL_DOWN_STATE) {
				setHeaderTopMargin(-mHeaderViewHeight + Math.max(offset, 0));
				setHeaderState(getHeaderTopMargin() >= 0 ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			} else {
				setHeaderTopMargin(-mHeaderViewHeight + Math.min(offset, 0));
				setFooterState(-getHeaderTopMargin() >= mHeaderViewHeight + mFooterViewHeight
						? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int pullState = mPullState;
			mPullState = PULL_NONE;
			if (pullState == PULL_DOWN_STATE && mHeaderState == RELEASE_TO_REFRESH) {
				headerRefreshing();
			} else if (pullState == PULL_UP_STATE && mFooterState == RELEASE_TO_REFRESH) {
				footerRefreshing();
			} else {
				// Not pulled far enough: the header or footer slides back out of sight.
				setHeaderTopMargin(-mHeaderViewHeight);
				if (pullState == PULL_DOWN_STATE) {
					setHeaderState(PULL_TO_REFRESH);
				} else {
					setFooterState(PULL_TO_REFRESH);
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Whether a move of deltaY starts a pull: down when the content is at its top, up when it is at
	 * its end, never while a refresh runs or without a listener for that end.
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		if (mContent == null || mHeaderState == REFRESHING || mFooterState == REFRESHING
				|| Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		if (deltaY > 0 && mOnHeaderRefreshListener != null && !canContentScroll(-1)) {
			mPullState = PULL_DOWN_STATE;
			return true;
		}
		if (deltaY < 0 && mOnFooterRefreshListener != null && !canContentScroll(1)) {
			mPullState = PULL_UP_STATE;
			return true;
		}
		return false;
	}

	/**
	 * Whether the content can still scroll towards its top (direction -1) or its end (1). An empty
	 * or hidden list cannot.
	 */
	private boolean canContentScroll(int direction) {
		if (mContent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContent;
			View child = list.getChildAt(direction < 0 ? 0 : list.getChildCount() - 1);
			if (child == null) {
				return false;
			}
			if (direction < 0) {
				return list.getFirstVisiblePosition() > 0 || child.getTop() < list.getPaddingTop();
			}
			return list.getLastVisiblePosition() < list.getCount() - 1
					|| child.getBottom() > list.getHeight() - list.getPaddingBottom();
		}
		return mContent.canScrollVertically(direction);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		mHeaderProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mHeaderTextView.setText(state == REFRESHING ? R.string.pull_to_refresh_refreshing_label
				: state == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
				: R.string.pull_to_refresh_pull_label);
	}

	private void setFooterState(int state) {
		mFooterState = state;
		mFooterProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mFooterTextView.setText(isLastData ? R.string.pull_to_refresh_footer_pull_label_nodata
				: state == REFRESHING ? R.string.pull_to_refresh_footer_refreshing_label
				: state == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_footer_release_label
				: R.string.pull_to_refresh_footer_pull_label);
	}

	/**
	 * What a released pull-down does: shows the header spinner and calls onHeaderRefresh. Ignored
	 * while the header is already refreshing.
	 */
	public void headerRefreshing() {
		if (mHeaderState == REFRESHING) {
			return;
		}
		setHeaderState(REFRESHING);
		setHeaderTopMargin(0);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/**
	 * What a released pull-up does, also called by clients when the list's last row comes into view:
	 * shows the footer spinner and calls onFooterRefresh. Ignored while the footer is already
	 * refreshing.
	 */
	public void footerRefreshing() {
		if (mFooterState == REFRESHING) {
			return;
		}
		setFooterState(REFRESHING);
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * Hides the header again. Harmless when no header refresh runs.
	 */
	public void onHeaderRefreshComplete() {
		if (mHeaderState == REFRESHING) {
			setHeaderTopMargin(-mHeaderViewHeight);
		}
		setHeaderState(PULL_TO_REFRESH);
	}

	/**
	 * Hides the footer again. Harmless when no footer refresh runs, so it may be called twice.
	 */
	public void onFooterRefreshComplete() {
		if (mFooterState == REFRESHING) {
			setHeaderTopMargin(-mHeaderViewHeight);
		}
		setFooterState(PULL_TO_REFRESH);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}

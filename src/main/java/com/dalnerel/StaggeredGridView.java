package com.dalnerel;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import java.util.Arrays;

/**
 * Scrolling grid of columns of unequal item heights: each adapter item goes to the currently
 * shortest column, in adapter order. Attributes: numColumns (default 2) and itemMargin (space
 * around the items). All item views are kept; a data change rebinds them and adds or removes views
 * to match the adapter's count.
 */
public class StaggeredGridView extends ScrollView {

	private final Columns mColumns;
	private ListAdapter mAdapter;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StaggeredGridView);
		mColumns = new Columns(context, Math.max(1, a.getInteger(R.styleable.StaggeredGridView_numColumns, 2)),
				a.getDimensionPixelSize(R.styleable.StaggeredGridView_itemMargin, 0));
		a.recycle();
		addView(mColumns, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mColumns.removeAllViews();
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		populate();
		scrollTo(0, 0);
	}

	private void populate() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View oldView = mColumns.getChildAt(i);
			View view = mAdapter.getView(i, oldView, mColumns);
			if (view != oldView) {
				if (oldView != null) {
					mColumns.removeViewAt(i);
				}
				mColumns.addView(view, i);
			}
		}
		while (mColumns.getChildCount() > count) {
			mColumns.removeViewAt(count);
		}
	}

	/**
	 * Holds every item view and places each one under the shortest column so far.
	 */
	private static class Columns extends ViewGroup {
		private final int mNumColumns, mItemMargin;
		private int[] mLefts = new int[0], mTops = new int[0];

		Columns(Context context, int numColumns, int itemMargin) {
			super(context);
			mNumColumns = numColumns;
			mItemMargin = itemMargin;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int columnWidth = (width - mItemMargin * (mNumColumns + 1)) / mNumColumns;
			int[] bottoms = new int[mNumColumns];
			Arrays.fill(bottoms, mItemMargin);
			int count = getChildCount();
			mLefts = new int[count];
			mTops = new int[count];
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}
				child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				int column = 0;
				for (int c = 1; c < mNumColumns; c++) {
					if (bottoms[c] < bottoms[column]) {
						column = c;
					}
				}
				mLefts[i] = mItemMargin + column * (columnWidth + mItemMargin);
				mTops[i] = bottoms[column];
				bottoms[column] += child.getMeasuredHeight() + mItemMargin;
			}
			int height = 0;
			for (int bottom : bottoms) {
				height = Math.max(height, bottom);
			}
			setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			for (int i = 0; i < getChildCount() && i < mLefts.length; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() != GONE) {
					child.layout(mLefts[i], mTops[i], mLefts[i] + child.getMeasuredWidth(),
							mTops[i] + child.getMeasuredHeight());
				}
			}
		}
	}
}

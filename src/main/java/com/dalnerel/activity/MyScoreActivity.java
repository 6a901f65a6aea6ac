/*
 * Shows the user's score total and a paged history of score changes, 20 rows per page. loadData
 * fetches a page on a worker thread and posts it to the handler with one of two codes. parseData
 * then replaces the first page and parseMoreData appends later pages. A result is either null for
 * a network failure, a ZheStatus for a server error, or a list of rows. isLastData on the
 * pull-to-refresh view stops further page requests once a short or empty page arrives.
 */
package com.dalnerel.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnerel.PullToRefreshView;
import com.dalnerel.R;
import com.dalnerel.comp.Common;
import com.dalnerel.comp.CommonAdapter;
import com.dalnerel.comp.ShowDialog;
import com.dalnerel.comp.UserUtils;
import com.dalnerel.comp.ViewHolder;
import com.dalnerel.entities.User;
import com.dalnerel.entities.UserScoreHistory;
import com.dalnerel.entities.ZheStatus;
import com.dalnerel.local.UserLocal;

import java.util.List;

/**
 * @Description 我的积分
 */
public class MyScoreActivity extends HeaderActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Code 1 carries a page-1 result for parseData, and code 2 carries a later page for
	 * parseMoreData.
	 */
	private final static int HANDLER_PARSE_DATA = 1;
	private final static int HANDLER_PARSE_MORE_DATA = 2;

	private Dialog dialog;
	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	private CommonAdapter<UserScoreHistory> adapter;

	private View errorView;
	private ImageView ivError;
	private TextView tvError;

	private TextView tvScoreTotal;

	private int uId;
	/**
	 * Starts from the stored user. A refresh replaces it from the worker thread when the server
	 * reports a positive total, and parseData then displays it.
	 */
	private int score;// 我的积分

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Once finishing, only the loading dialog is closed and the result is ignored.
			if (isFinishing()) {
				dialog.dismiss();
				return;
			}
			switch (msg.what) {
			case HANDLER_PARSE_DATA:
				parseData(msg.obj);
				break;
			case HANDLER_PARSE_MORE_DATA:
				parseMoreData(msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.jifen_my);
		initViews();
	}

	private void initViews() {
		User user = UserLocal.getInstance().getUser();
		uId = user.getId();
		score = user.getScore();

		getMyTitle().setText(R.string.my_score);
		getMyRight().setText(R.string.score_explain);
		getMyRight().setVisibility(View.VISIBLE);

		mPullToRefreshView = (PullToRefreshView) findView(R.id.pullToRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		tvScoreTotal = (TextView) findView(R.id.tvScoreTotal);
		tvScoreTotal.setText(String.valueOf(score));

		ivError = (ImageView) findView(R.id.ivError);
		tvError = (TextView) findView(R.id.tvError);
		errorView = findView(R.id.error);
		// Tapping the error view retries page 1. It is clickable only after a failed load, not
		// after an empty result.
		errorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				errorView.setVisibility(View.GONE);
				dialog.show();
				loadData(false);
			}
		});

		adapter = new CommonAdapter<UserScoreHistory>(this, null, R.layout.jifen_my_item) {

			@Override
			public void convert(ViewHolder helper, UserScoreHistory item) {
				// Positive amounts get a plus sign: 5 shows as +5, -30 as -30, and 0 as 0.
				helper.setText(R.id.tvScore, item.Score > 0 ? ("+" + item.Score) : String.valueOf(item.Score));
				helper.setText(R.id.jf_from, getScoreClass(item.ScoreClass));
				helper.setText(R.id.tvCreateDate, item.CreateDate);
			}
		};
		listView = (ListView) findView(R.id.listView);
		listView.setAdapter(adapter);

		dialog = ShowDialog.createLoadingDialog(this, "");
		dialog.show();
		loadData(false);
	}

	/**
	 * Maps the server's score-class code to a label; any code not listed falls back to the default
	 * label.
	 */
	private String getScoreClass(int scoreClass) {
		String item;
		switch (scoreClass) {
		case 1:
			item = "签到奖励";
			break;
		case 2:
			item = "推荐好友送积分";
			break;
		case 3:
			item = "购物奖励";
			break;
		case 4:
			item = "每周五5倍积分";
			break;
		case 5:
			item = "首次登录奖励";
			break;
		case 10:
			item = "过期扣除";
			break;
		case 11:
			item = "兑换扣除";
			break;
		case 20:
			item = "双11签到奖励";
			break;
		default:
			item = "其他";
			break;
		}
		return item;
	}

	@Override
	public void onRight(View view) {
		startActivity(new Intent(this, ScoreExplainActivity.class));
	}

	private void loadData(final boolean isMore) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				UserUtils uUtils = new UserUtils();

				// A refresh always asks for page 1, while loading more derives the next page from
				// the rows already in the adapter at a page size of 20.
				int page = 1;
				if (isMore) {
					int currentCount = adapter.getCount();
					page = Common.GetPageCount(currentCount, 20) + 1;
				}
				Object object = uUtils.GetUserScoreHistory(uId, page);
				if (isMore) {
					handler.sendMessage(handler.obtainMessage(HANDLER_PARSE_MORE_DATA, object));
				} else {
					// A total of 0 or less is ignored, keeping the score read at start-up.
					if (uUtils.totalScore > 0) {
						score = uUtils.totalScore;
						UserLocal.getInstance().setScore(score);
					}
					handler.sendMessage(handler.obtainMessage(HANDLER_PARSE_DATA, object));
				}
			}
		}).start();

	}

	/**
	 * Shows page 1 or the error view, and always closes the loading dialog and the pull-down
	 * indicator.
	 */
	@SuppressWarnings("unchecked")
	private void parseData(Object object) {
		tvScoreTotal.setText(String.valueOf(score));

		// Marked as the last page unless a full page of 20 arrives: 20 rows keep loading more
		// enabled, while 13 rows stop it.
		mPullToRefreshView.isLastData = true;
		if (object == null) {
			listView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			errorView.setClickable(true);
			ivError.setVisibility(View.VISIBLE);
			tvError.setVisibility(View.GONE);
			showToast(R.string.error_network);
		} else if (object instanceof ZheStatus) {
			listView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			errorView.setClickable(true);
			ivError.setVisibility(View.VISIBLE);
			tvError.setVisibility(View.GONE);

			ZheStatus<Integer> zheStatus = (ZheStatus<Integer>) object;
			showToast(zheStatus.errRemark);
		} else {
			errorView.setClickable(false);
			List<UserScoreHistory> list = (List<UserScoreHistory>) object;
			// An empty result shows the text message instead of the error image and is not
			// clickable.
			if (list.isEmpty()) {
				listView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				ivError.setVisibility(View.GONE);
				tvError.setVisibility(View.VISIBLE);
			} else {
				errorView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				mPullToRefreshView.isLastData = list.size() < 20;
				adapter.setData(list);
				adapter.notifyDataSetChanged();
			}
		}
		dialog.dismiss();
		mPullToRefreshView.onHeaderRefreshComplete();
	}

	/**
	 * Appends a later page. On null or a server error it only shows a toast and leaves isLastData
	 * unchanged, so the user can pull up again.
	 */
	@SuppressWarnings("unchecked")
	private void parseMoreData(Object object) {
		if (object == null) {
			showToast(R.string.error_network);
		} else if (object instanceof ZheStatus) {
			ZheStatus<Integer> zheStatus = (ZheStatus<Integer>) object;
			showToast(zheStatus.errRemark);
		} else {
			List<UserScoreHistory> list = (List<UserScoreHistory>) object;
			if (list.isEmpty()) {
				mPullToRefreshView.isLastData = true;
			} else {
				mPullToRefreshView.isLastData = list.size() < 20;
				adapter.append(list);
				adapter.notifyDataSetChanged();
			}
		}
		mPullToRefreshView.onFooterRefreshComplete();

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Once the last page is known, no request is made and the footer indicator is closed at
		// once.
		if (!mPullToRefreshView.isLastData) {
			loadData(true);
		} else {
			mPullToRefreshView.onFooterRefreshComplete();
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down refresh runs without the loading dialog; only the first load and the
		// error-view retry show it.
		loadData(false);
	}

}

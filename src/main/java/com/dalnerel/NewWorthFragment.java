/*
 * Shows one category's products in a staggered grid that loads page by page from ProductUtils on a
 * worker thread and hands each result back through the handler field. onCreateView starts the
 * first page load. A header pull reloads page 1, and a footer pull fetches the next page unless
 * the last page was short. initializeAdapter builds a fresh adapter from the field productL, while
 * loadMoreData appends to the current adapter, so a header refresh drops any appended pages.
 * mPullToRefreshView.isLastData is shared state: both of those methods set it, and onFooterRefresh
 * reads it.
 */
package com.dalnerel;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalnerel.comp.Common;
import com.dalnerel.comp.ProductUtils;
import com.dalnerel.comp.ShowDialog;
import com.dalnerel.entities.ProductList;

import java.util.List;

public class NewWorthFragment extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	View gridView_layout;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	View mView;
	private NewWorthGridViewAdapter adapter;
	List<ProductList> productL;
	private Handler handler = null;
	private int bigClass,mobileWidth;
	int currePageNum=1,pagesize=40;
	PullToRefreshView mPullToRefreshView;
	StaggeredGridView myGridView;
	RelativeLayout rl,nocontent_layout;
	public boolean haveError = false;
	private Dialog dlog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both values come from the arguments Product_Worth sets before committing the fragment;
		// without arguments, getArguments() returns null here.
		bigClass = this.getArguments().getInt("bigclass");
		mobileWidth = this.getArguments().getInt("mwidth");

		gridView_layout = inflater
				.inflate(R.layout.worth_gridview, container, false);
		gridView_layout.setEnabled(false);
		mView = inflater.inflate(R.layout.worth_item, container, false);

		mPullToRefreshView = (PullToRefreshView) gridView_layout
				.findViewById(R.id.main_pull_refresh_view);
		myGridView = (StaggeredGridView) gridView_layout
				.findViewById(R.id.GV_DataBind);
		rl = (RelativeLayout) gridView_layout.findViewById(R.id.error);
		// Tapping the error view clears the error state and retries the first page load with the
		// loading dialog shown.
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				haveError = false;
				rl.setVisibility(View.GONE);
				dlog.show();
				initializeJSONArray(false);
			}
		});
		nocontent_layout = (RelativeLayout)gridView_layout.findViewById(R.id.no_content_layout);
		// The dialog has to exist before the next call, because a non-header load shows it.
		dlog = ShowDialog.createLoadingDialog(getActivity(), "");
		initializeJSONArray(false);

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		return gridView_layout;
	}

	/**
	 * isHeader is true only for a pull-down refresh, which skips the loading dialog; the header is
	 * completed later in initializeAdapter.
	 */
	private void initializeJSONArray(final boolean isHeader) {
		try {
			Runnable runnable = new Runnable() {
				public void run() {
					try {
						// Writes the shared field productL off the main thread; initializeAdapter
						// reads it after message 0 arrives.
						productL = new ProductUtils().SearchProductNewWorth(
								currePageNum,bigClass);
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// The handler is created on the calling thread, so handleMessage runs there. It is
			// assigned before the thread starts because the worker reads this field only when it
			// sends.
			handler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						initializeAdapter();
					}
				}
			};
			if (!isHeader) {
				dlog.show();
			}
			new Thread(runnable).start();
		} catch (Exception e) {
		}
	}

	/**
	 * Fetches the page after those the adapter already holds and appends it; only onFooterRefresh
	 * calls this.
	 */
	private void loadMoreAdapter() {
		try {
			Runnable runnable = new Runnable() {
				public void run() {
					try {
						// The local currePageNum and productL shadow the fields, so neither field
						// changes here. The page number is Common.GetPageCount of the adapter's
						// item count, plus one.
						int total = adapter.getCount();
						int currePageNum = Common.GetPageCount(total, pagesize)+1;
						List<ProductList> productL = new ProductUtils().SearchProductNewWorth(
								currePageNum,bigClass);
						handler.sendMessage(handler.obtainMessage(1,
								productL));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// This replaces the handler set up by the first load, so it also takes a first page
			// (what 0) still on its way; a next page comes as what 1.
			handler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						initializeAdapter();
					} else {
						loadMoreData((List<ProductList>) msg.obj);
						mPullToRefreshView.onFooterRefreshComplete();
					}
				}
			};
			new Thread(runnable).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the main thread once a fetch finishes. A failed fetch leaves productL null, which
	 * lands in the catch and shows the error view.
	 */
	private void initializeAdapter() {
		try {
			haveError = false;
			if (!productL.isEmpty()) {
				// A page shorter than pagesize items marks the end.
				mPullToRefreshView.isLastData = productL.size() < pagesize;

				// The adapter keeps this productL list itself, so later addItem calls grow the
				// same list.
				adapter = new NewWorthGridViewAdapter(getActivity().getApplicationContext(), productL,mobileWidth);
				myGridView.setAdapter(adapter);
				myGridView.setVisibility(View.VISIBLE);
				nocontent_layout.setVisibility(View.GONE);
			} else {
				// An empty first page shows the no-content view instead of the grid, and is the
				// last page, so a footer pull ends at once.
				mPullToRefreshView.isLastData = true;
				nocontent_layout.setVisibility(View.VISIBLE);
			}

			dlog.dismiss();
			mPullToRefreshView.onHeaderRefreshComplete();
		} catch (Exception e) {
			haveError = true;
			rl.setVisibility(View.VISIBLE);
			myGridView.setVisibility(View.GONE);
			dlog.dismiss();
			mPullToRefreshView.onHeaderRefreshComplete();
		}
	}

	private void loadMoreData(List<ProductList> objs) {
		try {
			// A short page, such as 25 of 40 items, sets isLastData, so the next footer pull
			// completes without fetching.
			mPullToRefreshView.isLastData = objs.size() < pagesize;

			for (ProductList o : objs) {
				adapter.addItem(o);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if(!mPullToRefreshView.isLastData)
		{
			loadMoreAdapter();
		}
		else
		{
			mPullToRefreshView.onFooterRefreshComplete();
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull always restarts from page 1 and rebuilds the grid, without the loading
		// dialog.
		currePageNum=1;
		initializeJSONArray(true);
	}
}

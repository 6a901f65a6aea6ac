/*
 * Lists the mall's exchangeable products in a pull-to-refresh view. Pages are fetched on worker
 * threads and bound through a Handler. initializeJSONArray leaves the first page in ProductList
 * and posts message 0, which initializeAdapter binds in place of the existing rows.
 * loadMoreAdapter posts message 1 carrying a further page, which loadMoreData appends. Both bind
 * steps set the pull view's isLastData from the page size, and onFooterRefresh fetches nothing
 * once it is set. onDetach sets isExit and empties the queue so that late results are dropped.
 */
package com.dalnerel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnerel.comp.Common;
import com.dalnerel.comp.CommonAdapter;
import com.dalnerel.comp.ExchangeProductUtils;
import com.dalnerel.comp.MyListView;
import com.dalnerel.comp.ShowDialog;
import com.dalnerel.comp.ViewHolder;
import com.dalnerel.entities.ExchangeProductList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class FragmentMall extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	PullToRefreshView mPullToRefreshView;
	View gridView_layout;
	MyListView myGridView;
	private Dialog dlog;
	RelativeLayout nocontent_layout;
	/**
	 * These options are shared by every row: one placeholder for loading, for a missing URL and
	 * for a failure, plus memory and disc caching and RGB_565 bitmaps, which use two bytes per
	 * pixel instead of four.
	 */
	private DisplayImageOptions options;

	public boolean isNetWork = false;

	private boolean haveError = false;
	private boolean isExit;
	List<ExchangeProductList> ProductList;
	private CommonAdapter<ExchangeProductList> adapter;
	private Context context;
	RelativeLayout rl;

	/**
	 * currePageNum starts at 1 and is only ever reset to 1, so initializeJSONArray always requests
	 * the first page. A page shorter than pagesize, for example 25 of 40, marks the end of the
	 * data.
	 */
	int currePageNum = 1, pagesize = 40;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.jky_bg)
				.showImageForEmptyUri(R.drawable.jky_bg)
				.showImageOnFail(R.drawable.jky_bg).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		gridView_layout = inflater.inflate(R.layout.product_gridview,
				container, false);
		gridView_layout.setEnabled(false);
		// 下拉刷新控件
		mPullToRefreshView = (PullToRefreshView) gridView_layout
				.findViewById(R.id.main_pull_refresh_view);
		// 适应ScrollView
		myGridView = (MyListView) gridView_layout.findViewById(R.id.GV_DataBind);// 数据绑定
		rl = (RelativeLayout) gridView_layout.findViewById(R.id.error);
		// Retries the first-page load; the flag and the layout are cleared first so that a second
		// failure shows them again.
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				haveError = false;
				rl.setVisibility(View.GONE);
				dlog.show();
				initializeJSONArray(false);
			}
		});
		nocontent_layout = (RelativeLayout) gridView_layout
				.findViewById(R.id.no_content_layout);

		dlog = ShowDialog.createLoadingDialog(getActivity(), "");

		final String mallScore = getString(R.string.mall_score);
		final String mallPrice = getString(R.string.mall_price);
		final String mallRemainder = getString(R.string.mall_remainder);
		adapter = new CommonAdapter<ExchangeProductList>(context, null,
				R.layout.jifen_list_item) {
			@Override
			public void convert(ViewHolder helper, final ExchangeProductList item) {
				helper.setText(R.id.yuan,
						String.format(mallScore, item.Score));
				helper.setText(R.id.priceOld,
						String.format(mallPrice, item.OldPrice));
				helper.setText(R.id.tvRemainder,
						String.format(mallRemainder, item.Total));
				helper.setText(R.id.ProducName, item.Name);
				helper.setImageByUrl(R.id.ProducImgUrl, item.ProductImg,
						options);
				TextView tvStatus = (TextView) helper.getView(R.id.tvStatus);
				// A Total of 0 gets the gray ended label; any other count, negative ones included,
				// gets the red label.
				if (item.Total == 0) {
					tvStatus.setBackgroundResource(R.drawable.btn_circle_light_gray);
					tvStatus.setText("已结束");
					tvStatus.setTextColor(getResources().getColor(R.color.black9));
				} else {
					tvStatus.setBackgroundResource(R.drawable.btn_circle_light_red);
					tvStatus.setText("换购中");
					tvStatus.setTextColor(getResources().getColor(R.color.mall_status_red));
				}
				// Each row's listener captures its own item and opens ActivityMallDetail with that
				// product's fields as extras.
				helper.getView(R.id.itemtable).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String productName = item.Name;
								int productId = item.Id;
								String imgU = item.ProductImg;
								double oldprice = item.OldPrice;
								int Score = item.Score;
								int giveClass = item.GiveClass;
								int total = item.Total;
								Intent i = new Intent(context,
										ActivityMallDetail.class);
								i.putExtra("id", productId);
								i.putExtra("name", productName);
								i.putExtra("imgU", imgU);
								i.putExtra("oldprice", oldprice);
								i.putExtra("score", Score);
								i.putExtra("total", total);
								i.putExtra("giveClass", giveClass);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i);

							}
						});
			}
		};
		myGridView.setAdapter(adapter);
		dlog.show();
		initializeJSONArray(false);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		return gridView_layout;
	}

	public boolean isError() {
		return haveError;
	}

	/**
	 * The worker writes the shared ProductList, which is read only after message 0 reaches the
	 * handler. isHeader is true for a pull-down, which has its own indicator, so the dialog is
	 * skipped. If the fetch throws, the trace is printed and nothing is posted.
	 */
	public void initializeJSONArray(boolean isHeader) {
		try {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						ProductList = new ExchangeProductUtils().GetProduct(
								currePageNum, 0);
						handler.sendMessage(handler
								.obtainMessage(0));
					} catch (Exception e) {
						e.printStackTrace();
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

	private void loadMoreAdapter() {
		try {
			Runnable runnable = new Runnable() {
				public void run() {
					try {
						int count = adapter.getCount();
						// This local shadows the field: the next page number comes from the rows
						// already in the adapter, through Common.GetPageCount, plus one.
						int currePageNum = Common.GetPageCount(count, pagesize) + 1;
						List<ExchangeProductList> productL = new ExchangeProductUtils()
								.GetProduct(currePageNum, 0);
						handler.sendMessage(handler
								.obtainMessage(1, productL));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			new Thread(runnable).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A null ProductList makes isEmpty throw, and the catch then shows the error layout in place
	 * of the list. For example, 40 rows leave isLastData false so a pull-up loads more, while 12
	 * rows set it true.
	 */
	private void initializeAdapter() {
		try {
			haveError = false;
			if (!ProductList.isEmpty()) {
				mPullToRefreshView.isLastData = ProductList.size() < pagesize;
				adapter.setData(ProductList);
				adapter.notifyDataSetChanged();
				myGridView.setVisibility(View.VISIBLE);
				nocontent_layout.setVisibility(View.GONE);
			} else {
				// An empty reload also drops the rows shown before.
				adapter.setData(ProductList);
				adapter.notifyDataSetChanged();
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

	private void loadMoreData(List<ExchangeProductList> objs) {
		try {
			// A null page throws here. The catch ends the footer refresh, and the handler ends it
			// again after this returns.
			mPullToRefreshView.isLastData = objs.size() < pagesize;
			adapter.append(objs);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	// 加载更多事件
	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		if (!mPullToRefreshView.isLastData) {
			loadMoreAdapter();
		} else {
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		currePageNum = 1;
		initializeJSONArray(true);
	}

	@Override
	public void onDetach() {
		// isExit stops results from a worker that is still running after the queue is cleared
		// below.
		isExit = true;
		dlog.dismiss();
		handler.removeCallbacksAndMessages(null);
		super.onDetach();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so
	 * handleMessage runs on that thread. Messages that arrive with no activity, or after onDetach,
	 * only dismiss the dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null || isExit) {
				dlog.dismiss();
				return;
			}
			// A what of 0 means the first page is waiting in ProductList; any other what carries a
			// page to append in obj.
			if (msg.what == 0) {
				initializeAdapter();
			} else {
				@SuppressWarnings("unchecked")
				List<ExchangeProductList> lst = (List<ExchangeProductList>) msg.obj;
				loadMoreData(lst);
				mPullToRefreshView.onFooterRefreshComplete();
			}
		};
	};
}

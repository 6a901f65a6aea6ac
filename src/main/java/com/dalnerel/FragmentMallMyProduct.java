/*
 * Shows the signed-in user's exchange history in the same pull-to-refresh list layout the mall
 * uses. onCreateView reads the user id once, builds a row adapter and starts a load.
 * initializeJSONArray fetches the whole history on a new thread into rObject and posts message 0.
 * The handler then calls initializeAdapter, which either binds the list or shows the error layout.
 * onDetach sets isExit and clears the handler queue so that late results are dropped.
 */
package com.dalnerel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalnerel.comp.Common;
import com.dalnerel.comp.CommonAdapter;
import com.dalnerel.comp.ExchangeProductUtils;
import com.dalnerel.comp.MyListView;
import com.dalnerel.comp.ShowDialog;
import com.dalnerel.comp.UserUtils;
import com.dalnerel.comp.ViewHolder;
import com.dalnerel.entities.ExchangeHistory;
import com.dalnerel.entities.ExchangeProductList;
import com.dalnerel.entities.User;
import com.dalnerel.entities.ZheStatus;
import com.dalnerel.local.UserLocal;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class FragmentMallMyProduct extends Fragment implements
	PullToRefreshView.OnHeaderRefreshListener,
	PullToRefreshView.OnFooterRefreshListener {
	PullToRefreshView mPullToRefreshView;
	View gridView_layout;
	MyListView myGridView;
	private Dialog dlog;
	RelativeLayout nocontent_layout;
	private DisplayImageOptions options;
	
	public boolean isNetWork = false;
	
	private boolean haveError = false;
	private boolean isExit;
	List<ExchangeHistory> ProductList;
	private CommonAdapter<ExchangeHistory> adapter;
	private Context context;
	RelativeLayout rl;
	/**
	 * Written on the worker thread and read by initializeAdapter once message 0 arrives; a
	 * ZheStatus is treated as an error and anything else is cast to a history list.
	 */
	private Object rObject;
	int currePageNum = 1, pagesize = 40;
	/**
	 * Assigned only in onCreateView, and set to 0 when no user is stored, so a later refresh keeps
	 * the id that was current when the view was created.
	 */
	private int uId = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.jky_bg)
				.showImageForEmptyUri(R.drawable.jky_bg)
				.showImageOnFail(R.drawable.jky_bg)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		User cUser = UserLocal.getInstance().getUser();
		if (cUser != null) {
			uId = cUser.getId();
		} else {
			uId = 0;
		}
		gridView_layout = inflater.inflate(R.layout.product_gridview, container,
				false);
		gridView_layout.setEnabled(false);
		// 下拉刷新控件
		mPullToRefreshView = (PullToRefreshView) gridView_layout
				.findViewById(R.id.main_pull_refresh_view);	
		//适应ScrollView
		myGridView = (MyListView) gridView_layout
				.findViewById(R.id.GV_DataBind);// 数据绑定
		rl = (RelativeLayout)gridView_layout.findViewById(R.id.error);
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				haveError =false;
				rl.setVisibility(View.GONE);
				dlog.show();
				initializeJSONArray(false);
			}
		});
		nocontent_layout = (RelativeLayout) gridView_layout.findViewById(R.id.no_content_layout);
		((ImageView)nocontent_layout.findViewById(R.id.no_content_img)).setImageResource(R.drawable.nogift);
		
		dlog= ShowDialog
				.createLoadingDialog(getActivity(), "");
		adapter = new CommonAdapter<ExchangeHistory>(
				context, null, R.layout.jifen_list_item_my) {
			@Override
			public void convert(ViewHolder helper, ExchangeHistory item) {
				// The score and price labels are built by concatenation, so a Score of 500 gives
				// "500积分". The status line comes from GetStatus.
				helper.setText(R.id.yuan,item.Score+"积分");
				helper.setText(R.id.priceOld,
						"原价￥" + item.OldPrice);
				helper.setText(R.id.ProducName, item.Name);			
				helper.setImageByUrl(R.id.ProducImgUrl,
						item.ProductImg, options);
				helper.setText(R.id.isStatus, GetStatus(item.Status));
			}
		};
		myGridView.setAdapter(adapter);
		dlog.show();
		initializeJSONArray(false);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		return gridView_layout;
	}
	
	/**
	 * Codes 1, 2 and 3 each have their own label. Every other value, 0 or 7 alike, falls to the
	 * default applied-and-awaiting-confirmation text.
	 */
	private String  GetStatus(int ExchageStatus){
		String msg = "";
		switch (ExchageStatus) {
		case 3:
			msg = "状态：订单失效";
			break;
		case 2:
			msg = "状态：礼品已发放完毕";
			break;
		case 1:
			msg = "状态：处理中，请耐心等候";
			break;
		default:
			msg = "状态：申请成功，等待确认";
			break;
		}
		return msg;
	}

	public boolean isError() {
		return haveError;
	}

	/**
	 * Fetches the full history for uId; currePageNum plays no part. isHeader keeps the dialog
	 * hidden for a pull-down, and a throw prints the trace and posts nothing.
	 */
	public void initializeJSONArray(boolean isHeader) {
		try {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						rObject = new UserUtils().ExchangeHistory(uId);
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			if(!isHeader){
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
						int currePageNum = Common.GetPageCount(count, pagesize)+1;
						// Not reached from the history: it comes whole, and initializeAdapter marks it
						// as the last data, so a pull-up never appends the mall's products.
						List<ExchangeProductList> productL = new ExchangeProductUtils().GetProduct(currePageNum,0);
						handler.sendMessage(handler.obtainMessage(1, productL));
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
	
	private void initializeAdapter() {
		try {
			haveError = false;
			// When a ZheStatus comes back, nothing is bound and the error layout is shown, as for a
			// failed request.
			if(!(rObject instanceof ZheStatus))
			{
				// A null rObject makes isEmpty throw below, and an object that is neither a
				// ZheStatus nor a List fails this cast. Both cases land in the catch, which shows
				// the error layout.
				ProductList=(List<ExchangeHistory>)rObject;
				// The history has no pages, so footer loads stop once it is shown, empty or not.
				mPullToRefreshView.isLastData = true;
				if (!ProductList.isEmpty()) {
					adapter.setData(ProductList);
					adapter.notifyDataSetChanged();
					myGridView.setVisibility(View.VISIBLE);
					nocontent_layout.setVisibility(View.GONE);
				} else {				
					nocontent_layout.setVisibility(View.VISIBLE);
				}
				dlog.dismiss();
				mPullToRefreshView.onHeaderRefreshComplete();
			} else {
				haveError =true;
				rl.setVisibility(View.VISIBLE);
				myGridView.setVisibility(View.GONE);
				dlog.dismiss();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		} catch (Exception e) {
			haveError =true;
			rl.setVisibility(View.VISIBLE);
			myGridView.setVisibility(View.GONE);
			dlog.dismiss();
			mPullToRefreshView.onHeaderRefreshComplete();
		}
		
	}
	

	private void loadMoreData(List<ExchangeHistory> objs) {
		try {
			// A page with fewer rows than pagesize, for example 10 of 40, sets isLastData and ends
			// later footer loads.
			mPullToRefreshView.isLastData = objs.size()<pagesize;
			adapter.append(objs);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	// 加载更多事件
	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		if(!mPullToRefreshView.isLastData){
			loadMoreAdapter();
		}
		else{
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The history request takes no page, so a pull-down simply refetches the whole history.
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
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// context is assigned in onCreateView and never cleared in this class, so after detach
			// it is isExit that makes a late message only dismiss the dialog.
			if(context == null || isExit){
				dlog.dismiss();
				return;
			}
			// A what of 0 means rObject is ready to bind; other messages carry a page to append in
			// obj.
			if(msg.what == 0){
				initializeAdapter();
			}
			else{
				@SuppressWarnings("unchecked")
				List<ExchangeHistory> lst = (List<ExchangeHistory>)msg.obj;
				loadMoreData(lst);
				mPullToRefreshView.onFooterRefreshComplete();
			}
		};
	};
}

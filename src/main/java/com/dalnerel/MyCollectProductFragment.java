/*
 * Shows the user's collected products in a pull-to-refresh list, backed by a first-page cache kept
 * in MApplication.productClassFirstList under the key "mecollect". When the view is created, a
 * missing or empty cache triggers a fetch with the loading dialog. A cache older than expireTime
 * minutes is shown at once and then refetched quietly. Each fetch runs GetCollectProduct on a new
 * thread and posts message 0 to a handler, which calls initializeAdapter to rebind the list,
 * update the cache and show the empty or error view. Tapping an item opens ContentActivity with
 * the product's fields as extras.
 */
package com.dalnerel;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dalnerel.comp.CFun;
import com.dalnerel.comp.DateUtil;
import com.dalnerel.comp.MainPreferences;
import com.dalnerel.comp.ProductUtils;
import com.dalnerel.comp.ShowDialog;
import com.dalnerel.entities.CatchProductList;
import com.dalnerel.entities.ProductList;

import java.util.Date;
import java.util.List;

public class MyCollectProductFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,GridItemClickListener {

	PullToRefreshView mPullToRefreshView;
	RelativeLayout rl;
	ListView myGridView;
	View gridView_layout;
	List<ProductList> productL;
	/**
	 * Replaced on every successful bind; onGridItemClicked reads items from the latest adapter.
	 */
	private ProductGridviewAdapter adapter;
	private Dialog dlog;
	private Handler handler = null;
	int currePageNum = 1;
	int pagesize = 40;
	private boolean haveError = false;
	private String classRank = "mecollect";
	MainPreferences mPreferences = new MainPreferences();
	String mCode;
	LinearLayout nocontent_layout;
	private int expireTime = 30;//缓存有效期30分钟
	/**
	 * Gates cache writes in initializeAdapter: false while showing cached data so the cache is not
	 * rewritten, true for every fresh fetch.
	 */
	private boolean isRefresh = true;

	public MyCollectProductFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		gridView_layout = inflater.inflate(
				R.layout.product_gridview, container, false);

		gridView_layout.setEnabled(false);
		mPreferences.initPreferences(getActivity());//读取SharedPreferences
		mCode = mPreferences.getMCode();
		
		mPullToRefreshView = (PullToRefreshView) gridView_layout
				.findViewById(R.id.main_pull_refresh_view);
		myGridView = (ListView) gridView_layout.findViewById(R.id.GV_DataBind);
		rl = (RelativeLayout) gridView_layout.findViewById(R.id.error);
		nocontent_layout=(LinearLayout) gridView_layout.findViewById(R.id.noCollectProductInfo);//无收藏，添加提示
		// The dialog is created once here and shown only for non-header fetches, but both branches
		// of initializeAdapter dismiss it.
		dlog = ShowDialog.createLoadingDialog(getActivity(), "");
		
		if(MApplication.productClassFirstList.get(classRank)==null || MApplication.productClassFirstList.get(classRank).ProductList.isEmpty()){
			    initializeJSONArray(false);
			
		 }else{
			productL = MApplication.productClassFirstList.get(classRank).ProductList;
			
			if(productL.size()>0){
				// Binding cached data must not re-store it, or the cache entry would be replaced
				// and the expiry check would restart.
				isRefresh = false;
				initializeAdapter();//初始化显示Grid
				//比较已缓存数据和现在时间的时间差，若大于30分钟，则更新数据
				if(DateUtil.GetMinite(new Date(), MApplication.productClassFirstList.get(classRank).CacheDate)>expireTime){
					currePageNum = 1;
			    	initializeJSONArray(true);
				}
			}else{
				initializeJSONArray(false);
			}
		}

		mPullToRefreshView.setOnHeaderRefreshListener(this);

		return gridView_layout;

	}

	public boolean isError() {
		return this.haveError;
	}

	private void initializeJSONArray(boolean isHeader) {
		// Set before the fetch so the result of page 1 is written back to the cache.
		isRefresh=true;
		try {
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					try {
						productL = new ProductUtils().GetCollectProduct(mCode);
						// Only a successful fetch sends message 0; if GetCollectProduct throws,
						// initializeAdapter does not run for this fetch.
						handler.sendMessage(handler.obtainMessage(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			// Created before the thread starts so the runnable never sees a null handler; since it
			// is built here, its messages run on the calling thread's looper.
			handler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						initializeAdapter();
					}

				};
			};
			// Header fetches (pull-down or stale-cache refresh) skip the dialog and keep the
			// current list visible until new data arrives.
			if(!isHeader){dlog.show();}
			new Thread(runnable).start(); // 开一个线程跑
		} catch (Exception ex) {

		}
	}
	
	
	private void initializeAdapter() {
		try {
			
			haveError = false;
			if(!productL.isEmpty()){
				// Only the first page from a fresh fetch is cached.
				if (currePageNum == 1 && isRefresh) {
					MApplication.productClassFirstList.put(classRank, new CatchProductList(productL));//缓存第一页数据
				}
				adapter = new ProductGridviewAdapter(getActivity()
						.getApplicationContext(), productL);
				adapter.setNumColumns(mPreferences.getIndexShowClass());//根据SharePreferences 设置显示单列或者双列
				adapter.setOnGridClickListener(this);
				myGridView.setAdapter(adapter);
				myGridView.setVisibility(ProgressBar.VISIBLE);
				nocontent_layout.setVisibility(ProgressBar.GONE);
			} else {
				nocontent_layout.setVisibility(ProgressBar.VISIBLE);
				myGridView.setVisibility(ProgressBar.GONE);
				// Clearing the entry makes the next onCreateView treat the cache as missing and
				// fetch again.
				MApplication.productClassFirstList.put(classRank, null);//清空数据				
			}
			
				dlog.dismiss();
			mPullToRefreshView.onHeaderRefreshComplete();
		} catch (Exception e) {
			// Any exception while binding shows the error layout instead of the list; isError
			// reports this state.
			haveError = true;
			rl.setVisibility(ProgressBar.VISIBLE);
			myGridView.setVisibility(ProgressBar.GONE);
				dlog.dismiss();
			mPullToRefreshView.onHeaderRefreshComplete();
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down always restarts from page 1, so its result replaces the cache.
		currePageNum = 1;
		initializeJSONArray(true);
	}

	@Override
	public void onGridItemClicked(View v, int position, long itemId) {
		ProductList pl = (ProductList) adapter.getItem(position);
		String Producturl = pl.SpreadUrl;
		String Productname = pl.Name;
		String imgUrl = pl.ProductImgWX;
		// For example, product Id 123 gives "go.aspx?id=123".
		String webId = "go.aspx?id=" + pl.Id;
		String pId = pl.Id + "";
		String pPrice = CFun.GetMoney(pl.NewPrice);
		String ShowPrice;;
		// showprice carries the formatted NewPrice only for promoted products, otherwise "0";
		// pprice always carries the formatted NewPrice.
		if (pl.IsPromotion>0) {
			ShowPrice = CFun.GetMoney(pl.NewPrice);
		} else {
			ShowPrice = "0";
		}

		Intent intent = new Intent();
		intent.putExtra("Productname", Productname);
		intent.putExtra("producturl", Producturl);
		intent.putExtra("showprice", ShowPrice);
		intent.putExtra("webid", webId);
		intent.putExtra("imgurl", imgUrl);
		intent.putExtra("pid", pId);
		intent.putExtra("pprice", pPrice);
		
		intent.setClass(getActivity(), ContentActivity.class);
		// Needed because the activity is started with a fresh task flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivity().startActivity(intent);

	}


}

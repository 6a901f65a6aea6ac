/*
 * Shows a paged brand list for one class, passed as the "bclass" argument, with pull-down refresh
 * and paging by pull-up or scroll-to-end. BrandUtil fetches pages on worker threads, which post to
 * a handler on the UI thread. Message 0 means a first page is ready in the shared contList field;
 * message 1 carries a further page in msg.obj. The first page is cached in
 * MApplication.productBrandList under the class key, so a recreated view reuses it without
 * fetching. getPageData blocks a second page request while one is running, and
 * PullToRefreshView.isLastData stops paging after a short page.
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
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.dalnerel.comp.BrandUtil;
import com.dalnerel.comp.Common;
import com.dalnerel.comp.MyListView;
import com.dalnerel.comp.ShowDialog;
import com.dalnerel.entities.ProductBrand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BrandFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
	private Dialog dlog;
	private BrandGridviewAdapter adapter;
	List<ProductBrand> contList;
	boolean isIndex = false;
	int currePageNum = 1;
	int pagesize = 20;
	
	//没有正在加载分页数据时为true
	boolean getPageData = true;
	
	int bigClass = 0;
	
	MyListView myGridView;
	private Handler handler = null;
	View gridView_layout;
	RelativeLayout rl;
	RelativeLayout nocontent_layout;
	public boolean haveError = false;
	PullToRefreshView mPullToRefreshView;
	
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// A missing "bclass" value gives class 0.
		bigClass = getArguments().getInt("bclass",0);
			gridView_layout = inflater.inflate(R.layout.product_gridview,
					container, false);
			gridView_layout.setEnabled(false);
			
			mPullToRefreshView = (PullToRefreshView) gridView_layout.findViewById(R.id.main_pull_refresh_view);
			myGridView = (MyListView)gridView_layout.findViewById(R.id.GV_DataBind);					
			myGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
		            public void onScrollStateChanged(AbsListView view, int scrollState) {
		    		}
		
		            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
		    			int totalItemCount) {
						// Starts the footer refresh when the last item is visible and its bottom
						// fits inside the list. This happens only if more pages may exist, no page
						// load is running and the list has items.
						if(!mPullToRefreshView.isLastData && getPageData && totalItemCount > 0){
						    	 if ((firstVisibleItem + visibleItemCount == totalItemCount) && (myGridView.getChildAt(myGridView.getChildCount()-1).getBottom() <= myGridView.getHeight())) {
						    		 mPullToRefreshView.footerRefreshing();
				            	}
					}
		    	}
			}); 
			rl = (RelativeLayout)gridView_layout.findViewById(R.id.error);
			// Tapping the error view hides it, shows the loading dialog and fetches the first page
			// again.
			rl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					haveError = false;
					rl.setVisibility(View.GONE);
					dlog.show();
					initializeJSONArray();
				}
			});
			nocontent_layout = (RelativeLayout)gridView_layout.findViewById(R.id.no_content_layout);
			
			dlog = ShowDialog.createLoadingDialog(getActivity(),"");
				dlog.show();
				handler = new Handler(){

					@Override
					public void handleMessage(Message msg) {
						if(msg.what == 0){
							initializeAdapter();
							// The adapter holds a copy of contList, so later pages added to it do
							// not enter the cache, which keeps only the first page.
							MApplication.productBrandList.put(""+bigClass, contList);	
						}else{
							loadMoreData((List<ProductBrand>)msg.obj);
							mPullToRefreshView.onFooterRefreshComplete();
							getPageData = true;
							// Scrolls half a row over 500 ms to reveal that new items arrived; right
							// after a reloaded first page no row is laid out yet.
							if(myGridView.getChildCount()>0)myGridView.smoothScrollBy(myGridView.getChildAt(0).getHeight()/2, 500);
						}
					}
				};
				
				// The key is the class as a string, e.g. class 3 gives "3".
				contList=MApplication.productBrandList.get(""+bigClass);
				if (contList != null && !contList.isEmpty()) {
					initializeAdapter();
				}else{
					initializeJSONArray();
				}
				
				mPullToRefreshView.setOnHeaderRefreshListener(this);
				mPullToRefreshView.setOnFooterRefreshListener( this);
				
			return gridView_layout;
	}
	public boolean isError()
	{
		return haveError;
	}
	private void initializeJSONArray() {
					try {
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								try {
									BrandUtil cUtil = new BrandUtil();
									// currePageNum is 1 on the first load and after a header
									// refresh; paging never changes it and computes its own page
									// number.
									contList = cUtil.GetBrandList(bigClass,currePageNum,pagesize);
									handler.sendMessage(handler.obtainMessage(0));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						};

						new Thread(runnable).start();
					} catch (Exception e) {
					}
				}
	
	private void loadMoreAdapter() {
		// Cleared before the thread starts and set back to true by the handler when the page
		// arrives, so onScroll cannot start a second load in the meantime.
		getPageData = false;
		try {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						int count = adapter.getCount();
						// The next page is the page count of the items already in the adapter plus
						// one; this local variable shadows the field.
						int currePageNum = Common.GetPageCount(count, pagesize)+1;
						
						BrandUtil cUtil = new BrandUtil();
						List<ProductBrand> nextPageBrands = cUtil.GetBrandList(bigClass,currePageNum,pagesize);
						handler.sendMessage(handler.obtainMessage(1, nextPageBrands));
						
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
			try{
			haveError = false;
			dlog.dismiss();
			if (!contList.isEmpty()) {
				// A first page shorter than pagesize marks the end: 15 items with pagesize 20 sets
				// isLastData, while 20 items leaves paging on.
				mPullToRefreshView.isLastData = contList.size() < pagesize;
				// Runs on each first-page load and replaces the adapter, so a refresh discards
				// pages loaded earlier.
				adapter = new BrandGridviewAdapter(getActivity().getApplicationContext(),new ArrayList<ProductBrand>(contList));
				
				myGridView.setAdapter(adapter);
				myGridView.setVisibility(View.VISIBLE);
				nocontent_layout.setVisibility(View.GONE);
			}else{
				// An empty first page is the last one too, so a pull-up ends at once.
				mPullToRefreshView.isLastData = true;
				nocontent_layout.setVisibility(View.VISIBLE);
			} 								
			mPullToRefreshView.onHeaderRefreshComplete();
			} catch (Exception e) {
				// Any exception while binding, such as contList being null after the fetch, shows
				// the tap-to-retry error view instead of the list.
				haveError = true;
				rl.setVisibility(View.VISIBLE);
				myGridView.setVisibility(View.GONE);
				dlog.dismiss();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}
	
	private void loadMoreData(List<ProductBrand> objs) {
		try {
			// Applies the same short-page rule as the first page: fewer than pagesize items ends
			// paging.
			mPullToRefreshView.isLastData = objs.size() < pagesize;
			Iterator<ProductBrand> it =objs.iterator();
			while( it.hasNext() ) {
				adapter.addItem(it.next());
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			// If adding fails, for instance on a null page, the footer is closed here, and the
			// handler closes it again and resets getPageData afterwards.
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}
	
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// When the last page is already loaded, the pull-up just closes the footer without a
		// request.
		if (!mPullToRefreshView.isLastData){
			loadMoreAdapter();
		}else{
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Goes back to page 1 and reloads; message 0 then replaces both the adapter and the cache
		// entry.
		currePageNum = 1;
		initializeJSONArray();
	}
}

/*
 * Lists products for one class (bigclass argument) or one brand (brandid), 40 per page, with
 * pull-down refresh and loading of further pages at the bottom. Fetches through
 * ProductUtils.SearchProductWorth run on new threads and report to handler: message 0 means a
 * first page is in productL for initializeAdapter, message 1 carries an extra page in msg.obj for
 * loadMoreData. mPullToRefreshView.isLastData and getPageData gate paging: a page shorter than
 * pagesize ends it, and only one extra-page request runs at a time. First pages of unbranded lists
 * are kept in MApplication.productListZDG keyed by class, so reopening the fragment shows them
 * without a fetch.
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
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalnerel.comp.CFun;
import com.dalnerel.comp.Common;
import com.dalnerel.comp.MainPreferences;
import com.dalnerel.comp.ProductUtils;
import com.dalnerel.comp.ShowDialog;
import com.dalnerel.entities.ProductList;

import java.util.ArrayList;
import java.util.List;

public class WorthFragment extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,GridItemClickListener {

	View gridView_layout;

	List<ProductList> productL;
	private ProductGridviewAdapter adapter;
	private int bigClass;
	private int brandId;
	MainPreferences mPreferences;
	PullToRefreshView mPullToRefreshView;
	ListView myGridView;
    private Dialog dlog;
    private Handler handler=null;
    RelativeLayout rl;
    RelativeLayout nocontent_layout;
    /**
     * Page fetched by initializeJSONArray; it only ever holds 1, as header refresh resets it.
     */
    int currePageNum=1;
    /**
     * A page with fewer rows than this is the last one.
     */
    int pagesize=40;
    /**
     * False while an extra-page request is in flight, so scrolling cannot start a second one.
     */
    boolean getPageData=true;
    public boolean haveError=false;
   
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		    bigClass = getArguments().getInt("bigclass", 0);
		    brandId=getArguments().getInt("brandid",0);
			gridView_layout = inflater.inflate(R.layout.product_gridview,
					container, false);
			gridView_layout.setEnabled(false);
			mPreferences=new MainPreferences();
			mPreferences.initPreferences(getActivity());
			
			mPullToRefreshView = (PullToRefreshView) gridView_layout
					.findViewById(R.id.main_pull_refresh_view);
			
			myGridView = (ListView) gridView_layout.findViewById(R.id.GV_DataBind);
			myGridView.setOnScrollListener(new AbsListView.OnScrollListener() {  
	            @Override  
	            public void onScrollStateChanged(AbsListView view, int scrollState) {  
	            }  	 
	            @Override  
	            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {  
	                 if(!mPullToRefreshView.isLastData&&getPageData){
	                	// Fires when the last row is on screen and its bottom is within the list,
	                	// e.g. 40 rows with row 34 first and 6 visible gives 34 + 6 = 40.
	                	if(totalItemCount>0 && (firstVisibleItem + visibleItemCount == totalItemCount)&&
	                		 (myGridView.getChildAt(myGridView.getChildCount() - 1).getBottom() <= myGridView.getHeight())){
	                       mPullToRefreshView.footerRefreshing();
	                	}
	                 }
	            }  
	        });  
			
			
			
			rl=(RelativeLayout)gridView_layout.findViewById(R.id.error);
			// Tapping the error layout retries the first page with the loading dialog shown.
			rl.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					haveError=false;
					rl.setVisibility(View.GONE);
					dlog.show();
					initializeJSONArray(false);
				}
			});
			nocontent_layout=(RelativeLayout)gridView_layout.findViewById(R.id.no_content_layout);
			
	        dlog = ShowDialog.createLoadingDialog(getActivity(),"");
			
	        // Created on the UI thread in onCreateView, so both message kinds update views safely
	        // from the fetch threads.
	        handler=new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						// A brand's results are not the class list, so only unbranded ones are cached.
						if(brandId<=0)MApplication.productListZDG.put(bigClass + "",productL);
						initializeAdapter();
					}else{
						loadMoreData((List<ProductList>)msg.obj);
						mPullToRefreshView.onFooterRefreshComplete();
						getPageData=true;
						// Right after a reloaded first page no row is laid out yet to scroll by.
						if(myGridView.getChildCount()>0)myGridView.smoothScrollBy(myGridView.getChildAt(0).getHeight()/2,500);
					}
				}
	        };
		
	        // Branded lists always fetch; unbranded ones reuse a cached non-empty first page.
	        if(brandId<=0){
				productL = MApplication.productListZDG.get(bigClass + "");
				if (productL == null || productL.isEmpty()) {
					initializeJSONArray(false);
				} else {
					initializeAdapter();
				}
	        }else{
	        	initializeJSONArray(false);
	        } 


		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		return gridView_layout;

	}

	/**
	 * isHeader is true for pull-down refresh, which skips the loading dialog; first loads and
	 * retries show it, and initializeAdapter dismisses it.
	 */
	private void initializeJSONArray(final boolean isHeader) {
		try {
		Runnable runnable=new Runnable(){
			 public void run(){
				 try {
					// productL is replaced on the worker thread and read by the handler only after
					// message 0.
					productL=new ProductUtils().SearchProductWorth(currePageNum,bigClass,brandId);
				    handler.sendMessage(handler.obtainMessage(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
			 }
		};
		 if(!isHeader)
		   dlog.show();
		 new Thread(runnable).start();
		 
		} catch (Exception e) {
		}
	}
	
	private void loadMoreAdapter() {
		// Cleared before the request so onScroll stays quiet until message 1 sets it again.
		getPageData=false;
		 try {
			 Runnable runnable=new Runnable(){
				 public void run(){
					 try {
						int count=adapter.getItemCount();
						// The next page follows from how many rows the adapter holds, via
						// Common.GetPageCount plus one, not from currePageNum.
						int CurrePageNum=Common.GetPageCount(count, pagesize)+1;
						// This local list shadows the field, so the cached first page is
						// untouched; it travels to the handler in msg.obj.
						List<ProductList> productL=new ProductUtils().SearchProductWorth(CurrePageNum,bigClass,brandId);
					    handler.sendMessage(handler.obtainMessage(1,productL));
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
			haveError=false;
			if (!productL.isEmpty()) {
				// E.g. 40 rows leave paging open, while 17 rows mark the last page.
				mPullToRefreshView.isLastData=productL.size()<pagesize;
				// The adapter gets a copy, so rows appended later do not grow the list cached in
				// productListZDG.
				adapter = new ProductGridviewAdapter(getActivity().getApplicationContext(), new ArrayList<ProductList>(productL));
				adapter.setNumColumns(2);
				adapter.setOnGridClickListener(this);
				myGridView.setAdapter(adapter);
				myGridView.setVisibility(View.VISIBLE);
				nocontent_layout.setVisibility(View.GONE);
			}else{
				// An empty first page is the last one too, so paging stops.
				mPullToRefreshView.isLastData=true;
				nocontent_layout.setVisibility(View.VISIBLE);
			}
			dlog.dismiss();
			mPullToRefreshView.onHeaderRefreshComplete();
		} catch (Exception e) {
			// Any failure here swaps the list for the retry layout and still closes the loading
			// dialog and header refresh.
			haveError=true;
			rl.setVisibility(View.VISIBLE);
			myGridView.setVisibility(View.GONE);
		    dlog.dismiss();
		    mPullToRefreshView.onHeaderRefreshComplete();
		}
	}
	
	private void loadMoreData(List<ProductList> objs)
	{
		 try {
			    // The same short-page rule as the first page: fewer than 40 new rows end paging.
			    mPullToRefreshView.isLastData=objs.size()<pagesize;
		        for (ProductList pl : objs) {
					adapter.addItem(pl);
				} 
				adapter.notifyDataSetChanged();
		} catch (Exception e) {
			// On failure the footer indicator is still closed so the view does not stay
			// refreshing.
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		 // Once the last page has arrived, a footer pull only closes its indicator.
		 if(!mPullToRefreshView.isLastData){
		    loadMoreAdapter();
		 }else{
		    mPullToRefreshView.onFooterRefreshComplete();
		 }
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		currePageNum=1;
		initializeJSONArray(true);
	}

	@Override
	public void onGridItemClicked(View v, int position, long itemId) {
		ProductList pl = (ProductList) adapter.getItem(position);
		String Producturl = pl.SpreadUrl;
		String Productname = pl.Name;
		String imgUrl = pl.ProductImgWX;
		// webId is a relative page path carrying the product id.
		String webId = "go.aspx?id=" + pl.Id;
		String pId = pl.Id + "";
		String pPrice = CFun.GetMoney(pl.NewPrice);
		String ShowPrice;
		// The display price is the formatted NewPrice only for promoted products, otherwise "0";
		// pprice always carries the formatted price.
		if (pl.IsPromotion > 0) {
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
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivity().startActivity(intent);
		
	}


}

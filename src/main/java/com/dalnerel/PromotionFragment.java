/*
 * Shows the paged product list for one promotion id. onCreateView builds a cache key from the id
 * and shows a cached first page from MApplication.productClassFirstList, fetching again when it is
 * older than expireTime minutes. With no usable cache it fetches page one. Each fetch runs
 * ProductUtils.SearchProduct on a new thread and posts to a Handler. Message what 0 rebuilds the
 * adapter through initializeAdapter, and what 1 appends a next page through loadMoreData. Next
 * pages come from the pull footer or from scrolling to the bottom, gated by isLastData and
 * getPageData. A click starts ContentActivity with the item's fields.
 */
package com.dalnerel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalnerel.comp.CFun;
import com.dalnerel.comp.Common;
import com.dalnerel.comp.DateUtil;
import com.dalnerel.comp.DownLoadImage;
import com.dalnerel.comp.MainPreferences;
import com.dalnerel.comp.ProductUtils;
import com.dalnerel.comp.ShowDialog;
import com.dalnerel.entities.CatchProductList;
import com.dalnerel.entities.ProductList;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PromotionFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,GridItemClickListener {
   
	private ProductGridviewAdapter adapter;
	PullToRefreshView mPullToRefreshView;  
	private Handler handler = null;
    ListView myGridView;
    RelativeLayout nocontent_layout; 
    RelativeLayout rl;
    View gridView_layout; 
    private Dialog dlog; 
    
    /*参数定义*/
    int catid=0;
    int classid=0; 
    int priceType =1;
    String productname="";
    int currePageNum=1;
    int pagesize=40;
    boolean getPageData=true;
     
    int bigClass=0;
    int smlClass=0;
    int channel=0;
    int actId=0;
    String searchKey;
    String dayNews;
    String sorts;
    String sortRank ="1";
    String classRank ="0";
    String imgUrl;
    int lPrice=0;
    int hPrice=0;
    int tbClass=0;

    private boolean haveError=false;        
    private int expireTime=30;
    private boolean isRefresh=true;
    List<ProductList> productL;
    MainPreferences mPreferences;
          	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        
		// Filters are reset each time the view is created, since the fragment object can outlive
		// its view.
		channel=0;
    	bigClass=0;
        smlClass=0; 
        searchKey="";
        dayNews="";
        sorts="";
        lPrice=0; 
        hPrice=0;
        tbClass=0;
        sortRank ="1";
        
		actId = getArguments().getInt("actid", 0);
		imgUrl = getArguments().getString("curl","");
	
		// Built by string concatenation: actId 7 gives "207" and actId 12 gives "2012".
		classRank ="20"+actId;
		
		mPreferences=new MainPreferences();
		mPreferences.initPreferences(getActivity());
		
		gridView_layout = inflater.inflate(R.layout.product_gridview, container, false);
		gridView_layout.setEnabled(false);
		mPullToRefreshView=(PullToRefreshView)gridView_layout.findViewById(R.id.main_pull_refresh_view);
		myGridView = (ListView) gridView_layout.findViewById(R.id.GV_DataBind);
		
		myGridView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}	
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Loads only while more pages exist and no next-page fetch is running, because
				// loadMoreAdapter clears getPageData until its result is handled.
				if ((!mPullToRefreshView.isLastData)&&getPageData) {
					if (totalItemCount > 0) { 
					// 最后一个可视的item == 最后一个item 
					 	if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
					 		View lastVisibleItemView = myGridView.getChildAt(myGridView.getChildCount() - 1);
				     		// If the last child's bottom is within the list height, the last row
				     		// is fully visible.
				     		if ( lastVisibleItemView.getBottom() <= myGridView.getHeight()) { 
							// 获取最后一个可视item的底部距gridview顶部的距离 
			                // 如果这个距离小于gridview的高度说明最后一个item完全显示了 
				      		 mPullToRefreshView.footerRefreshing();
				     	} 
				}
			  } 
				}
			}
		});
		
		// 加载头部自定义数据 
		View headerView = inflater.inflate(R.layout.promotion_top, null);
		ImageView headImage = (ImageView) headerView.findViewById(R.id.topBanner);
		// With no curl argument, getString returns its "" default and the banner is hidden.
		if (imgUrl.equals(""))headImage.setVisibility(View.GONE);
		else new DownLoadImage().LoadImage(imgUrl, headImage, "ad");
				
		myGridView.addHeaderView(headerView);
				
		rl = (RelativeLayout) gridView_layout.findViewById( R.id.error);
		    // Tapping the error layout retries the first page with the loading dialog shown.
		    rl.setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(View v) { 
				   haveError=false;
				   rl.setVisibility(View.GONE);
				   dlog.show();
				   initializeJSONArray(false);
				} 
		});

		nocontent_layout = (RelativeLayout) gridView_layout.findViewById(R.id.no_content_layout);		
		// Created before any initializeJSONArray call, which shows it.
		dlog = ShowDialog.createLoadingDialog(getActivity(), "");
		// Shows a non-empty cached first page without a dialog. isRefresh is false so
		// initializeAdapter does not write it back. If the cache is over expireTime (30) minutes
		// old, page one is also fetched in the background. Every other case fetches with the
		// dialog.
		if (MApplication.productClassFirstList.get(classRank) != null) {
			if (!MApplication.productClassFirstList.get(classRank).ProductList
					.isEmpty()) {
				productL = MApplication.productClassFirstList.get(classRank).ProductList;
				if (productL.size() > 0) { 
					isRefresh = false;
					initializeAdapter();
					// 内存缓存过期，重新更新
					if (DateUtil.GetMinite(new Date(), MApplication.productClassFirstList.get(
									classRank).CacheDate) > expireTime) {
						currePageNum = 1;
						initializeJSONArray(true);
					} 
				} else {
					initializeJSONArray(false);
				}
			} else {
				initializeJSONArray(false);
			}
		} else {
			initializeJSONArray(false);
		}
		// Listeners are registered only after the first load has started.
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);		
		return gridView_layout;
	}

	public boolean isError() {
		return haveError;
	}

	/**
	 * The fetch runs on a new thread and posts what 0 to the handler, so the adapter is rebuilt on
	 * the UI thread. A failed fetch leaves productL null, which initializeAdapter shows as the error
	 * layout.
	 */
	private void initializeJSONArray(final boolean isHeader) {
		// Setting this makes initializeAdapter store the fetched page one in the cache.
		isRefresh = true;
		try {   
			Runnable runnable = new Runnable(){
			@Override
	        public void run() {
	            try {
	            	ProductUtils m=new ProductUtils();
	             	productL=m.SearchProduct(currePageNum , bigClass , smlClass ,sorts,channel,searchKey,dayNews,lPrice,hPrice,tbClass,actId,0,0,"");    
			        // The handler field is assigned before the thread starts, so run sees it.
			        handler.sendMessage(handler.obtainMessage(0));
		            } catch (Exception e) {
		            	e.printStackTrace();
		            } 
	           }
	     };
	       
         if (!isHeader){dlog.show();} 
		 // A Handler built with no Looper argument binds to the calling thread, here the UI
		 // thread, so initializeAdapter runs there.
		 handler = new Handler(){
		     @Override
		     public void handleMessage(Message msg){
		       // process incoming messages here
			     if(msg.what==0) { 
			       	initializeAdapter();
			     }
		     } 
		};  
		 new Thread(runnable).start(); 
		} catch (Exception e) {
		}
	}

	private void loadMoreAdapter() {
		// Blocks scroll-triggered loads until this page's what 1 message is handled.
		getPageData=false;
		try {   
			Runnable runnable = new Runnable(){
			@Override
	        public void run() {
	            try {
	            	 int count=adapter.getItemCount();
	             	 // This local shadows the field, so the field stays 1 and initializeAdapter
	             	 // keeps treating any reloaded first page as page 1.
	             	 int currePageNum=Common.GetPageCount(count, pagesize)+1;  
	                 List<ProductList> productL=new ProductUtils().SearchProduct(currePageNum,bigClass , smlClass ,sorts,channel,searchKey,dayNews,lPrice,hPrice,tbClass,actId,0,0,""); 

	                 // The fetched list travels as msg.obj with what 1.
	                 handler.sendMessage(handler.obtainMessage(1,productL));
		            } catch (Exception e) {
		            	e.printStackTrace();
		            } 
	        }
	    };
		
		 // This replaces the first-page handler, so it also takes a first page (what 0) still on its
		 // way, e.g. from a pull-down; a next page comes as what 1.
		 handler = new Handler(){
		     @Override
		     public void handleMessage(Message msg){
		       // process incoming messages here
			     if(msg.what==0) { 
			       	initializeAdapter();
			     } else {
			    	loadMoreData((List<ProductList>)msg.obj);
			    	mPullToRefreshView.onFooterRefreshComplete();
			       	getPageData=true;
			       	// Scrolling by half the first row's height over 500 ms shows that new rows
			       	// arrived; right after a reloaded first page no row is laid out yet.
			       	if(myGridView.getChildCount()>0)myGridView.smoothScrollBy(myGridView.getChildAt(0).getHeight()/2, 500);
			     }
		     } 
		};  
		 new Thread(runnable).start(); 
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Runs on the UI thread. It builds a new adapter from a copy of productL, so later addItem
	 * calls grow the copy and not the list held in the cache.
	 */
	private void initializeAdapter() {
		try {
			haveError=false;
		    if (!productL.isEmpty()) { 

				// Fewer than pagesize results means this is the last page and
				// footer loading stops.
				mPullToRefreshView.isLastData=productL.size()<pagesize?true:false; // 判断是否还有数据可以跟新
		        // The cache is written only after a real page-one fetch, not when showing cached
		        // data, since that path clears isRefresh.
		        if(currePageNum==1) {   
		        	if (isRefresh) {
		        	 MApplication.productClassFirstList.put(classRank, new CatchProductList(productL));
		        	}  
		        }
	            
		        adapter = new ProductGridviewAdapter(getActivity().getApplicationContext(),new ArrayList<ProductList>(productL));
			    // The column count comes from preferences and decides which row layout the adapter
			    // inflates.
			    adapter.setNumColumns(mPreferences.getIndexShowClass()); 
			    adapter.setOnGridClickListener(this);
	            myGridView.setAdapter(adapter); 
	            myGridView.setVisibility(View.VISIBLE); 
	            nocontent_layout.setVisibility(View.GONE);
		     	
		    } 
		    else { 
			   // An empty first page is the last one too, so paging stops.
			   mPullToRefreshView.isLastData=true;
			   nocontent_layout.setVisibility(View.VISIBLE); 
		   } 
		   // Both the empty and the non-empty result dismiss the dialog and end the header
		   // refresh.
		   dlog.dismiss();        
	       mPullToRefreshView.onHeaderRefreshComplete(); 
	   } catch (Exception e) {
		   // Any exception here shows the error layout and hides the list; tapping that layout
		   // retries.
		   haveError=true;
		   rl.setVisibility(View.VISIBLE);
		   myGridView.setVisibility(View.GONE);
		   dlog.dismiss(); 
	       mPullToRefreshView.onHeaderRefreshComplete();
	   }
	}
	
	private void loadMoreData(List<ProductList> objs) {
		try {
			// With pagesize 40, a page of 40 allows another fetch and a page of 15 ends paging.
			mPullToRefreshView.isLastData=objs.size()<pagesize?true:false; // 判断是否还有数据可以跟新
			Iterator<ProductList> it = objs.iterator();
		    while (it.hasNext()) {
		        adapter.addItem((it.next()));
			}
		    // Notified once, after all items are appended.
		    adapter.notifyDataSetChanged();
		} catch (Exception e) {
		    mPullToRefreshView.onFooterRefreshComplete();
	    }
    }


	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// When no more data exists, the footer is completed at once so its spinner stops.
		if (!mPullToRefreshView.isLastData) {
			loadMoreAdapter(); 
		}
		else {
		  mPullToRefreshView.onFooterRefreshComplete(); 
		} 		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// isHeader true skips the dialog, since the pull header already shows progress.
		currePageNum = 1;
    	initializeJSONArray(true);			
	}

	@Override  
	public void onGridItemClicked(View v, int position, long itemId) {
		ProductList pl=(ProductList) adapter.getItem(position);
		
		String Producturl= pl.SpreadUrl;
		String Productname=pl.Name;
		String imgUrl=pl.ProductImgWX;
		// Id 123 gives "go.aspx?id=123".
		String webId="go.aspx?id="+ pl.Id;
		String pId=pl.Id +"";
		String pPrice=CFun.GetMoney(pl.NewPrice);
		String ShowPrice="";
		
		// showprice carries the formatted new price only for promoted items, and "0" otherwise.
		if(pl.IsPromotion>0)
			ShowPrice=CFun.GetMoney(pl.NewPrice);
		else 
			ShowPrice="0";
	

		Intent intent = new Intent();
		intent.putExtra("Productname", Productname);
		intent.putExtra("producturl", Producturl);
		intent.putExtra("showprice", ShowPrice);
		intent.putExtra("webid", webId);
		intent.putExtra("imgurl", imgUrl);
		intent.putExtra("pid", pId);
		intent.putExtra("pprice", pPrice);
		// 跳转到product界面
		intent.setClass(getActivity(), ContentActivity.class);
		// NEW_TASK is added to the intent before it is started from the hosting activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivity().startActivity(intent);		
	}
}

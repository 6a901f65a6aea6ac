/*
 * Shows a paged product list inside a pull-to-refresh view, either as the home index (index
 * argument 1, with a header of totals and category shortcuts) or as a category, search or filter
 * list. Pages are fetched by ProductUtils.SearchProduct on new threads and handed to the main
 * thread through one Handler: message 0 rebuilds the adapter from productL, 1 appends a further
 * page and 2 fills in the totals. Unfiltered first pages are cached in
 * MApplication.productClassFirstList under classRank, and the home list in
 * MApplication.mainIndexData, so a reopened list can show them before any request. Scrolling to a
 * fully visible last row starts a footer refresh on the pull view, whose registered footer
 * listener is onFooterRefresh, which calls loadMoreAdapter.
 */
package com.dalnerel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnerel.comp.CFun;
import com.dalnerel.comp.Common;
import com.dalnerel.comp.DateUtil;
import com.dalnerel.comp.MainPreferences;
import com.dalnerel.comp.MyListView;
import com.dalnerel.comp.ProductUtils;
import com.dalnerel.comp.ShowDialog;
import com.dalnerel.entities.CatchProductList;
import com.dalnerel.entities.ProductList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ProductFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,GridItemClickListener{
	/**
	 * Root view inflated in onCreateView and returned to the fragment manager.
	 */
	View gridView_layout;
	private ProductGridviewAdapter adapter;
	PullToRefreshView mPullToRefreshView;
	MyListView myGridView;
	private Dialog dlog;
    /**
     * Built in onCreateView before any loader can run, because every background thread posts its
     * result here.
     */
    private Handler handler = null;
    /**
     * Chooses the home path: activity buttons, header view, the mainIndexData cache and the
     * header's own scroll listener.
     */
    boolean isIndex=false;
    /**
     * With cached home data, also asks for a silent reload at startup.
     */
    boolean isFirst=false;
    RelativeLayout rl;
    int intIndex=0; //1为首页频道
    int catid=0;
    int classid=0;
    
    Drawable drawableSingle ;
    Drawable drawableDouble ;
    MainPreferences mPreferences;
    
	int priceType=1;
	String searchKey;
	String sorts,dayNews;
	String productname="";
	TextView totalAll;
	TextView totalToday;
	TextView alterShow;
	LinearLayout alterTotalNewPanel;
	LinearLayout fllowPanel;
	ImageButton gotop,chgGrid;
	
	/**
	 * Page sent by initializeJSONArray; header refreshes reset it to 1, and caching and the update
	 * banner only happen while it is 1.
	 */
	int currePageNum=1;
	/**
	 * A page shorter than this marks the list's end; an empty first page does too.
	 */
	int pagesize=40;
	/**
	 * False while a loadMoreAdapter request is pending, true again in handler case 1; both scroll
	 * listeners check it so only one extra-page request starts at a time.
	 */
	boolean getPageData=true;
	
	int bigClass=0;
	int smlClass=0;
	int channel=0;
	int brandId=0;
	/**
	 * One-digit sort code derived from the sorts argument; it becomes the last character of
	 * classRank.
	 */
	String sortRank="1";
	/**
	 * Cache key made by appending sortRank to a number; "0" means the list has no cache slot.
	 */
	String classRank="0";
	/**
	 * Home only: last load time from preferences, or DateUtil.GetPreDate when none is stored, sent
	 * with each first-page request.
	 */
	String preDate="";
	/**
	 * Latest first page; the loader thread writes it and initializeAdapter reads it on the main
	 * thread after message 0.
	 */
	List<ProductList> productL;
	int lPrice=0;
	int hPrice=0;
	int tbClass=0;
	RelativeLayout nocontent_layout;
	/**
	 * Set when initializeAdapter fails, read through isError and cleared by the error view's
	 * retry.
	 */
	private boolean haveError=false;
    /**
     * Only inflated on the home path; onHeaderRefresh uses its non-null value to rebuild the
     * header.
     */
    private View headerView=null;
    /**
     * Count of new items from the last first-page load; a positive value shows the update banner.
     */
    public int totalNew=0;
    private int expireTime=30;//分钟
    /**
     * False only while the adapter shows cached data, so that list is not written back to the
     * cache; every network load sets it true again.
     */
    private boolean isRefresh=true;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
        // Preferences are set up first because the column toggle and every adapter read the stored
        // column count.
        mPreferences=new MainPreferences();
        mPreferences.initPreferences(getActivity());
		
        drawableSingle = getResources().getDrawable(R.drawable.horizontal);
        drawableDouble = getResources().getDrawable(R.drawable.vertical);

        channel= this.getArguments().getInt("channel",0);
		bigClass=this.getArguments().getInt("bigclass",0);
		smlClass=this.getArguments().getInt("smlclass",0);
		// Only ckey is defaulted below; sorts and dayNews may stay null, which the literal-first
		// equals calls tolerate.
		searchKey=this.getArguments().getString("ckey");
		intIndex=this.getArguments().getInt("index");
		isIndex=intIndex==1;
		dayNews=this.getArguments().getString("daynews");
		sorts=this.getArguments().getString("sorts");
		isFirst= this.getArguments().getInt("isfirst")==1;
	
		brandId=this.getArguments().getInt("brandid",0);
		lPrice=this.getArguments().getInt("lprice",0);
		hPrice=this.getArguments().getInt("hprice",0);
		tbClass=this.getArguments().getInt("tbclass",0);
		if(searchKey==null) searchKey="";
		// Maps sorts to sortRank: sale2l gives "2", pl2h "3", ph2l "4", new "5", and anything
		// else, null included, "1".
		if("sale2l".equals(sorts)){sortRank="2";}
		else if("pl2h".equals(sorts)){sortRank="3";}
		else if("ph2l".equals(sorts)){	sortRank="4";}
		else if("new".equals(sorts)){sortRank="5";}else{sortRank="1";}
		
		// Precedence is channel 3, channel 4, smlClass, bigClass, then today's updates; int plus
		// String concatenates, so bigClass 8 with sorts "pl2h" gives key "83", and channel 3 with
		// sortRank "1" gives "251".
		if(channel==3){ classRank=25+sortRank; }
		else if (channel==4){ classRank=26+sortRank; }
		else if(smlClass>0){classRank=smlClass+sortRank;}
		else if(bigClass>0){classRank=bigClass+sortRank;}
		else if(dayNews!=null&& dayNews.equals("1")) {//今日更新
			classRank=27+sortRank;
		}
		
        // The no-argument Handler binds to the looper of the thread running onCreateView, the main
        // thread, so the handlers below may touch views.
        handler = new Handler(){
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                    	initializeAdapter();
                    	break;
                    case 1://加载更多
                		loadMoreData((List<ProductList>) msg.obj);
                		mPullToRefreshView.onFooterRefreshComplete();
                		getPageData=true;                		
                		// Scrolls by half the height of the first visible row so the user sees
                		// that new items were added; right after a reloaded first page no row is
                		// laid out yet.
                		if(myGridView.getChildCount()>0)myGridView.smoothScrollBy(myGridView.getChildAt(0).getHeight()/2, 500);
               		break;
                    case 2:
                    	// Posted by GetTotalInfo with the two counts.
                    	UpdateTotals((int[]) msg.obj);
                }
            }
        };

		gridView_layout = inflater.inflate(R.layout.product_gridview, container, false);
        gridView_layout.setEnabled(false);
        mPullToRefreshView = (PullToRefreshView) gridView_layout.findViewById(R.id.main_pull_refresh_view);
        myGridView = (MyListView) gridView_layout.findViewById(R.id.GV_DataBind);
        // The home path looks up views in the host activity, so the activity layout must contain
        // these ids.
        if(isIndex){
        	fllowPanel=(LinearLayout) getActivity().findViewById(R.id.fllowBtnPanel);
        	gotop=(ImageButton) getActivity().findViewById(R.id.showtop);
        	gotop.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					myGridView.setSelection(0); 
				}
        	});
        	
        	chgGrid=(ImageButton) getActivity().findViewById(R.id.changeGrid);
        	chgGrid.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Toggles between one and two columns, stores the choice and rescales the
					// selected row because the row count changes; row 10 with one column becomes
					// row 5 with two, and row 5 becomes row 10 going back.
					int currentListClass=mPreferences.getIndexShowClass();
					if(currentListClass==1){
						chgGrid.setBackground(drawableSingle);
						mPreferences.setIndexShowClass(2);
						adapter.setNumColumns(2);
						myGridView.setSelection(myGridView.getFirstVisiblePosition()/2);
					}else{
						chgGrid.setBackground(drawableDouble);
						mPreferences.setIndexShowClass(1);
						adapter.setNumColumns(1);
						myGridView.setSelection(myGridView.getFirstVisiblePosition()*2);
					}
				}
        	});
        	// Uses the same icon pairing as the click handler: one column shows drawableDouble,
        	// two columns show drawableSingle.
        	if( mPreferences.getIndexShowClass()==1){
        		chgGrid.setBackground(drawableDouble);
        	}else{
        		chgGrid.setBackground(drawableSingle);
        	}
        	
            headerView = inflater.inflate(R.layout.indextop, null);
            alterShow=(TextView) getActivity().findViewById(R.id.alterTotalNew);
            alterTotalNewPanel=(LinearLayout) getActivity().findViewById(R.id.alterTotalNewPanel);
            preDate=mPreferences.getPreDate();	
            // Added here, before any initializeAdapter call reaches setAdapter, because older
            // ListView versions refuse headers once an adapter is set.
            myGridView.addHeaderView(headerView);
            initHeader();
            
            // May be null on first launch, which sends startup to a network load below.
            productL=MApplication.mainIndexData;

        }else{
            // On non-home lists, once the last item is laid out with its bottom inside the list
            // and more pages exist with none pending, a footer refresh starts; the home list gets
            // the same check from initHeader.
            myGridView.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                	if(!mPullToRefreshView.isLastData && getPageData){
    	                if (totalItemCount > 0
    	                        && (firstVisibleItem + visibleItemCount == totalItemCount)) {
    	                    View lastVisibleItemView = myGridView.getChildAt(myGridView.getChildCount() - 1);
    	                    if (lastVisibleItemView.getBottom()<=myGridView.getHeight()) {
        	                    mPullToRefreshView.footerRefreshing();
    	                    }
    	                }
                	}
                }
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
               }
           });            
        }
        rl = (RelativeLayout) gridView_layout.findViewById(R.id.error);
        // Tapping the error view retries a first-page load with the loading dialog.
        rl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	haveError = false;
	                    rl.setVisibility(View.GONE);
	                    dlog.show();
	                	initializeJSONArray(false);
                    }
                });

        nocontent_layout = (RelativeLayout) gridView_layout.findViewById(R.id.no_content_layout);

        // Shown before any loading path; initializeAdapter dismisses it, so a cached startup
        // closes it at once.
        dlog=ShowDialog.createLoadingDialog(getActivity(), "");
        dlog.show();
        
        // Home with cached data displays it right away and, when isFirst, reloads without
        // reopening the dialog; without a cache it loads normally.
        if(isIndex){
         	if(productL!=null){
        		initializeAdapter();
        		if(isFirst){
                	initializeJSONArray(true);
        		}
        	}else{
        		initializeJSONArray(false);
        	}
        }else{
        	// The cache is used only when no price range, tbClass or search key narrows the list.
        	if(lPrice<=0&&hPrice<=0&&tbClass<=0&&searchKey.equals("")){
	        	if(classRank=="0"){
	            	initializeJSONArray(false);
	        	}else if(MApplication.productClassFirstList.get(classRank)==null||MApplication.productClassFirstList.get(classRank).ProductList.isEmpty()){
	            	initializeJSONArray(false);
	        	}else{
	            	productL=MApplication.productClassFirstList.get(classRank).ProductList;
	            	if(productL.size()>0){
	            		isRefresh=false;
			        	initializeAdapter();
	            		// A cached list whose DateUtil.GetMinite value against its CacheDate
	            		// exceeds expireTime is still shown, then reloaded from page 1 without the
	            		// dialog.
	            		if(DateUtil.GetMinite(new Date(),MApplication.productClassFirstList.get(classRank).CacheDate)>expireTime){
	            			currePageNum=1;
			            	initializeJSONArray(true);
	            		}
	            	}else{
	            		initializeJSONArray(false);
	            	}
			        	
	        	}
      		}else{
            	initializeJSONArray(false);
      		}
        }
        
        // Pull listeners are registered last, after the first load has been chosen.
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        return gridView_layout;
        

	}
	/**
	 * Fetches the two header totals on a new thread and posts them as message 2; a failure is only
	 * printed, so the totals keep their old text.
	 */
	private void GetTotalInfo() {
        try {
	        Runnable runnable = new Runnable(){
	            public void run() {
	                try {
	                	
	                	ProductUtils cUtil= new ProductUtils();
	                	int[] objs=cUtil.GetTotal();
	                	handler.sendMessage(handler.obtainMessage(2,objs));
	                    } 
	                    catch (Exception e){
	                        e.printStackTrace();
	                   }
	                
	              }
	        };
	        new Thread(runnable).start();
        }catch (Exception e){
        	e.printStackTrace();
        }	  
		
	}
	/**
	 * totalAll is null outside the home path, so this does nothing there; obj[0] is the overall
	 * count and obj[1] today's count.
	 */
	private void UpdateTotals(int [] obj)
	{
		if(totalAll!=null){
			totalAll.setText("共"+obj[0]+"款");
			totalToday.setText("今日更新"+obj[1]+"款");
		}
	}
	/**
	 * Wires the home header; it runs on creation and on every header refresh, so listeners are set
	 * again and the totals refetched each time.
	 */
	private void initHeader(){
		final Context context=getActivity();
		final View slideshowView=headerView.findViewById(R.id.slideshowView);
		mPullToRefreshView.touchView(slideshowView);
		myGridView.touchView(slideshowView);
		
		totalAll=(TextView) headerView.findViewById(R.id.allTotals);
		totalToday=(TextView) headerView.findViewById(R.id.todayTotals);
		// Replaces any earlier scroll listener; while the last visible position is 3 or less the
		// slideshow is passed to touchView of both views and no extra page loads, past that null
		// is passed and the end-of-list check runs.
		myGridView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
          	if(myGridView.getLastVisiblePosition()>3){
          		mPullToRefreshView.touchView(null);
          		myGridView.touchView(null);
          		if(!mPullToRefreshView.isLastData && getPageData){
    	                if (totalItemCount > 0
    	                        && (firstVisibleItem + visibleItemCount == totalItemCount)) {
    	                    View lastVisibleItemView = myGridView.getChildAt(myGridView.getChildCount() - 1);
    	                    if (lastVisibleItemView.getBottom()<=myGridView.getHeight()) {
    	                    	mPullToRefreshView.footerRefreshing();
    	                    }
    	                }
                }
          	}else{
          		mPullToRefreshView.touchView(slideshowView);
          		myGridView.touchView(slideshowView);
          	}	
            
            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
           }
       });

		
		// Opens the today's-updates list in product_list with daynews "1".
		totalToday.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {  
                    Intent intent = new Intent(); 
                    intent.setClass(context, product_list.class); 
                    intent.putExtra("channel", 0);
                    intent.putExtra("daynews", "1");
                    intent.putExtra("ctitle", "今日更新");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
                    context.startActivity(intent);  				
			
			}
		});
    	
    	    RelativeLayout xb=(RelativeLayout) headerView.findViewById(R.id.rlayout_xiebao);
    	    xb.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
 					 StartProductClass(0,5,"鞋包");
				}
    	    });
    	    
    	    RelativeLayout sm=(RelativeLayout) headerView.findViewById(R.id.rlayout_shuma);
    	    sm.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
 					 StartProductClass(0,8,"数码家电");
				}
    	    });
    	    RelativeLayout mz=(RelativeLayout) headerView.findViewById(R.id.rlayout_meizhuang);
    	    mz.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
 					 StartProductClass(0,9,"美妆个护");
			  	}
    	    });
    	    RelativeLayout jj=(RelativeLayout) headerView.findViewById(R.id.rlayout_jujia);
    	    jj.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
 					 StartProductClass(0,3,"居家");
			  	}
    	    });
    	    RelativeLayout gd=(RelativeLayout) headerView.findViewById(R.id.rlayout_tao_more);
    	    gd.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
                    Intent intent = new Intent(); 
                    intent.setClass(context, SearchActivity.class); 
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
                    context.startActivity(intent);  
			  	}
    	    });
    	    // When MApplication.currentUserSex is 2 the sm shortcut replaces mz; otherwise mz is
    	    // shown and sm hidden.
    	    if(MApplication.currentUserSex==2){
    	    	mz.setVisibility(View.GONE);
    	    	sm.setVisibility(View.VISIBLE);
    	    }else{
    	    	mz.setVisibility(View.VISIBLE);
    	    	sm.setVisibility(View.GONE);
    	    }
    	    
    		GetTotalInfo();        

    	
	}
	/**
	 * Opens product_list for a category, passing the channel, the big class and the title as
	 * extras.
	 */
	private void StartProductClass(int cChannel,int cBigClass,String cTitle)
	{
		final Context context=getActivity();
        Intent intent = new Intent(); 
        intent.setClass(context, product_list.class); 
        intent.putExtra("channel", cChannel);
        intent.putExtra("bigclass", cBigClass);
        intent.putExtra("ctitle", cTitle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        context.startActivity(intent);  		
	}
	
	  /**
	   * Lets the host see whether the last adapter build failed.
	   */
	  public  boolean  isError()
	  {
		  return this.haveError;
	  }
	  
	 /**
	  * Loads the first page on a new thread and posts message 0; isHeader true skips the dialog,
	  * for pull refreshes and silent reloads. A thread failure is only printed, so no message is
	  * posted.
	  */
	 private void initializeJSONArray(final boolean isHeader){
		 // Set first so the result may refresh the cache.
		 isRefresh=true;
         try {
	        Runnable runnable = new Runnable(){
	            public void run() {
	                try {
	                	if(isIndex){
		                	preDate=mPreferences.getPreDate();
		                	if(preDate.equals(""))preDate=DateUtil.GetPreDate();		
	                	}
	                	ProductUtils cUtil= new ProductUtils();
	                	productL=cUtil.SearchProduct(currePageNum,bigClass,smlClass,sorts,channel,searchKey,dayNews,lPrice,hPrice,tbClass,0,brandId,intIndex,preDate);	
	                	totalNew=cUtil.totalNew;
	                	handler.sendMessage(handler.obtainMessage(0));
	                    } 
	                    catch (Exception e){
	                        e.printStackTrace();
	                   }
	                
	              }
	            };
	        if(!isHeader)dlog.show();
	        new Thread(runnable).start();
         }catch (Exception e){
        	 
        }	
	 }
	 
	 /**
	  * Appends the next page on a new thread and posts it as message 1; getPageData is cleared
	  * first so scrolling cannot start a second request meanwhile.
	  */
	 private void loadMoreAdapter() {
		 getPageData=false;
        try {
	        Runnable runnable = new Runnable(){
	            public void run() {
	                try {
	                	int count=adapter.getItemCount();
	                	// The page is Common.GetPageCount of the adapter's item count and
	                	// pagesize, plus one; this local shadows the currePageNum field, which
	                	// stays unchanged.
	                	int currePageNum=Common.GetPageCount(count,pagesize)+1;
	                	List<ProductList> productL;
	                	ProductUtils cUtil= new ProductUtils();
	                	productL=cUtil.SearchProduct(currePageNum,bigClass,smlClass,sorts,channel,searchKey,dayNews,lPrice,hPrice,tbClass,0,brandId,intIndex,"");
	                	// Cleared so a later banner check does not reuse the first page's count.
	                	totalNew=0;
	                	handler.sendMessage(handler.obtainMessage(1,productL));
	                	
	            	}
	            	catch (Exception e){
	                    e.printStackTrace();
	               }
	            }
	        };
	        
	        new Thread(runnable).start();
        }catch (Exception e){
    	   e.printStackTrace();
        }
	        
	 }
	 @SuppressLint("NewApi")
	    private void initializeAdapter(){

	        try{
	        	haveError = false;
	        	dlog.dismiss();
	        	// A page shorter than pagesize ends paging; 40 items leave it open, 39 close it.
	        	if (!productL.isEmpty()){
	        		mPullToRefreshView.isLastData=productL.size()<pagesize;
	        		// Caches a network-loaded, unfiltered first page under classRank, and not when
	        		// isRefresh shows the list came from that cache.
	        		if(currePageNum==1&&isRefresh&&lPrice<=0&&hPrice<=0&&tbClass<=0&&searchKey.equals("")){
	        			MApplication.productClassFirstList.put(classRank,new CatchProductList(productL));
	        		}		        		
	        		// Gets a copy of the list, so items appended later by loadMoreData do not
	        		// change the cached list.
	        		adapter= new ProductGridviewAdapter(getActivity().getApplicationContext(), new ArrayList<ProductList>(productL));
	        		adapter.setNumColumns(mPreferences.getIndexShowClass());
	        		// fllowPanel is null outside the home path.
	        		adapter.setFllowBtn(fllowPanel);
	        		adapter.setOnGridClickListener(this);
	        		myGridView.setAdapter(adapter);
	        		myGridView.setVisibility(View.VISIBLE);
	        		nocontent_layout.setVisibility(View.GONE);
	        		if(isIndex)MApplication.mainIndexData=productL;
	        	}
	        	else{
	        		// An empty first page is the last one too, so paging stops.
	        		mPullToRefreshView.isLastData=true;
	        		nocontent_layout.setVisibility(View.VISIBLE);
	        	}
	        	mPullToRefreshView.onHeaderRefreshComplete();
	        	// alterShow exists only on the home path; after a first-page load it flashes the
	        	// update count for 2000 ms and puts the bottom_button5_dot icon on the activity's
	        	// radioBrand_5 button.
	        	if(alterShow!=null&&currePageNum==1){
	        		if(totalNew>0){
	        			alterShow.setText("成功更新"+totalNew+"件商品");
	        			alterTotalNewPanel.setVisibility(View.VISIBLE);
	        			new Handler().postDelayed(
	        	        		new Runnable(){
	        	        			public void run() {
	        	        				alterTotalNewPanel.setVisibility(View.GONE);
	        	        			}
	        	        		}, 2000);
	        			RadioButton rbrandBtn = (RadioButton)getActivity().findViewById(
	        					R.id.radioBrand_5);
	        			Drawable drawableTop =getActivity().getResources().getDrawable(R.drawable.bottom_button5_dot);	        			
	        			rbrandBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null,drawableTop,null,null);

	        		}
	        		// Stores the current time as preDate for the next first-page request.
	        		mPreferences.setPreDate(DateUtil.GetCurrentDateTime());
	        	}
	        		        	
	        }catch (Exception e){
	        	// Any failure while building, including a missing activity view, switches to the
	        	// error view, which retries when tapped.
	        	haveError = true;
	        	rl.setVisibility(View.VISIBLE);
	        	myGridView.setVisibility(View.GONE);
	        	dlog.dismiss();
	        	mPullToRefreshView.onHeaderRefreshComplete();
	        }
	    }
	    
	    /**
	     * Runs on the main thread for message 1; a page shorter than pagesize ends paging, and on
	     * failure only the footer animation is completed.
	     */
	    private void loadMoreData(List<ProductList> objs){
	    	try{
	    		mPullToRefreshView.isLastData=objs.size()<pagesize;
            	for (ProductList pl:objs) {
            		adapter.addItem(pl);
            	}
            	adapter.notifyDataSetChanged();
	    	}catch (Exception e){
	    		mPullToRefreshView.onFooterRefreshComplete();
	    	}
	    		    	
	    }


	    
	/**
	 * Starts loadMoreAdapter unless the last page is loaded, in which case the footer animation
	 * just ends.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
        if(!mPullToRefreshView.isLastData){
        	loadMoreAdapter();
        }else{
            mPullToRefreshView.onFooterRefreshComplete();
        }
	}

	/**
	 * A pull from the top reloads page 1 without the dialog and, on the home path, rebuilds the
	 * header first.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
        currePageNum=1;
        if(headerView!=null){
        	initHeader();
        }
        initializeJSONArray(true);
		
	}
	/**
	 * Opens ContentActivity for the tapped item; pprice is always the formatted NewPrice, while
	 * showprice carries it only when IsPromotion is above zero and is "0" otherwise.
	 */
	@Override
	public void onGridItemClicked(View v, int position, long itemId) {
		ProductList pl= (ProductList) adapter.getItem(position);
		String Producturl=pl.SpreadUrl;
		String Productname=pl.Name;
		String imgUrl=pl.ProductImgWX;
		// Relative link made by appending the product id to go.aspx?id=.
		String webId="go.aspx?id="+pl.Id;
		String pId=pl.Id+"";
		String pPrice=CFun.GetMoney(pl.NewPrice);
		String ShowPrice;
		
		if (pl.IsPromotion>0){
			ShowPrice =CFun.GetMoney(pl.NewPrice);
		}else{
			ShowPrice ="0";
		}
		Intent intent = new Intent(); 
		intent.putExtra("Productname", Productname);
		intent.putExtra("producturl", Producturl);
		intent.putExtra("showprice", ShowPrice);
		intent.putExtra("webid",webId);
		intent.putExtra("imgurl", imgUrl);
		intent.putExtra("pid", pId);
		intent.putExtra("pprice", pPrice);
		intent.setClass(getActivity(), ContentActivity.class); 
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		getActivity().startActivity(intent);
	}

	
}

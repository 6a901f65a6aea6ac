/*
 * Shows up to IMAGE_COUNT ad images in a ViewPager that is built only after the ad list arrives
 * from a background fetch. initData starts a thread that loads the ads through NewAdUtils and
 * sends message 0 to loadHandler, which runs initUI on the thread that built the view. initUI
 * inflates the layout, makes one ImageView per ad with a click action chosen by the ad's UrlClass,
 * and attaches MyPagerAdapter over imageViewsList. currentItem is shared: MyPageChangeListener
 * records the selected page, and SlideShowTask advances it on a scheduler thread and passes the
 * page change to handler on the UI thread.
 */
package com.dalnerel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalnerel.comp.DownLoadImage;
import com.dalnerel.comp.NewAdUtils;
import com.dalnerel.entities.NewAdItem;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SlideShowView2 extends FrameLayout {

	private Context context;

	private ViewPager viewPager;
	private List<ImageView> imageViewsList;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Index of the page to show; written by the page listener on the UI thread and by
	 * SlideShowTask on the scheduler thread.
	 */
	private int currentItem = 0;
	/**
	 * Upper bound on ad pages; with 8 ads only the first 5 get views, with 3 ads all 3 do.
	 */
	private static int IMAGE_COUNT = 5;
	/**
	 * Seconds both before the first auto-advance and between later ones.
	 */
	private static final int TIME_INTERVAL = 5;
    private static final boolean isAutoPlay = false;
	private List<NewAdItem> imageAd;
	
	public SlideShowView2(Context context) {
		this(context, null);
		this.context=context;
		initNeedUtil();
	}

	public SlideShowView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context=context;
		initNeedUtil();
		
	}

	public SlideShowView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initNeedUtil();
		initData(context);

	}

	private void initNeedUtil() {
	
	}

	/**
	 * A shut-down executor cannot be restarted, so each start builds a fresh single-thread
	 * scheduler for stopPlay to shut down.
	 */
	private void startPlay() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(),
				TIME_INTERVAL, TIME_INTERVAL, TimeUnit.SECONDS);
	}

	private void stopPlay() {
		scheduledExecutorService.shutdown();
	}

	private void initData(Context context) {
		imageViewsList = new ArrayList<ImageView>();

		
		       
		try{
		 Runnable runnable=new Runnable(){
			 public void run(){
				 try {
					// Message 0 is sent only after this call returns, so initUI always sees the
					// fetched list; if the fetch throws, no pages are built.
					imageAd=new NewAdUtils().GetAdInfo().adList;
					loadHandler.sendMessage(loadHandler.obtainMessage(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
			 }
		 };
		 // Assigned before the thread starts at the end of this block, so the worker never finds
		 // loadHandler unset; it binds to the looper of the constructing thread.
		 loadHandler=new Handler(){
			public void handleMessage(Message msg){
		        if(msg.what==0){
		        	initUI();
		        }
			}
		 };
		 new Thread(runnable).start();
		}catch(Exception e){
			
		}
	}
	

	private Handler loadHandler;
		
	private void initUI() {
		try{
		LayoutInflater.from(context).inflate(R.layout.layout_slideadshow2,
				this, true);
		for (int i = 0; i < imageAd.size() && i<IMAGE_COUNT; i++) {
			// Final copies are captured by this view's listener, so each page keeps its own ad's
			// target.
			final int urlClass;
			final String urlAddress;
			final String className;
			ImageView view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			
			new DownLoadImage().LoadImage(imageAd.get(i).imgUrl,
					view,"adtwo");
			urlClass = imageAd.get(i).UrlClass;
			urlAddress=imageAd.get(i).address;
			className=imageAd.get(i).className;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// UrlClass 1 opens address in ActivityBrower with className as title; 2 treats
					// address as an intent URI; any other value makes the page inert. Both
					// branches finish the hosting screen, so context must be an Activity.
					if (urlClass == 1) {
						Intent intent = new Intent(context,
								ActivityBrower.class);
						intent.putExtra("furl", urlAddress);
						intent.putExtra("ctitle", className);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						((Activity)context).finish();
					} else if (urlClass == 2) {
						Intent intent = new Intent();
						try {
							// A malformed URI throws URISyntaxException, which is only logged and
							// leaves the current screen open.
							intent = Intent.getIntent(urlAddress);
							intent.putExtra("ctitle", className);
							context.startActivity(intent);
							((Activity)context).finish();
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				}
			});

			imageViewsList.add(view);
		}

		// The pager comes from the layout inflated into this view above, so it exists only once
		// initUI has run.
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		}catch(Exception e){
			
		}
	}

	/**
	 * Clearing each drawable's callback drops its reference back to the view that displays it.
	 */
	private void destoryBitmaps() {
		for (int i = 0; i < IMAGE_COUNT; i++) {
			ImageView imageView = imageViewsList.get(i);
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
		}
	}

	/**
	 * Pages are the prebuilt ImageViews: instantiateItem adds the view and returns the view itself
	 * as the page key, so isViewFromObject can compare by identity.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViewsList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViewsList.get(position));
			return imageViewsList.get(position);
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
		
		public void startUpdate(View container) {
		}

		public void finishUpdate(View container) {
		}
	}


	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Separate from the class constant of the same name: set false while the user drags and
		 * true once the pager settles on a page.
		 */
		boolean isAutoPlay=false;
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				isAutoPlay = true;
				break;
			case ViewPager.SCROLL_STATE_IDLE:
				// Idle after a drag that did not settle on a new page:
				// on the last page this closes the screen, on the first it jumps to the last
				if (!isAutoPlay) {
				   if (viewPager.getCurrentItem() == viewPager.getAdapter()
						.getCount() - 1 && !isAutoPlay) {
					   ((Activity)context).finish();
				   } else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
			      }
			   }
				
				break;
			}

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int pos) {
			// Lets SlideShowTask continue from the page the user chose instead of its own count.
			currentItem = pos;

		}

	}

	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			synchronized (viewPager) {
				// Wraps to the start: with 5 pages, 4 becomes 0.
				currentItem = (currentItem + 1) % imageViewsList.size();

				// setCurrentItem has to run on the UI thread, so this scheduler thread only sends
				// a message.
				handler.obtainMessage().sendToTarget();
			}
		}

	}

	/**
	 * Built during construction, so its messages run on the constructing thread's looper.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem(currentItem);

		}

	};
}

/*
 * Ad banner that shows up to IMAGE_COUNT ads in a ViewPager. Construction starts a worker thread
 * that fetches the ad list, then posts to loadHandler, which runs initUI. initUI inflates the
 * layout, builds one ImageView per ad with its click target, turns on one dot per image and starts
 * the timer. The timer thread only advances currentItem and posts to handler, which moves the
 * pager on the main thread. The page listener keeps currentItem and the dots in step and wraps
 * manual swipes past either end, while attach and detach restart or stop the timer.
 */
package com.dalnerel;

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
import com.dalnerel.comp.MainPreferences;
import com.dalnerel.comp.ProductUtils;
import com.dalnerel.entities.AdInfo;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * viewPager实现的轮播广告
 * 
 */
public class SlideShowAdView extends FrameLayout {
	// 自动轮播的时间间隔
	private final static int TIME_INTERVAL = 5;
	// 控制自动轮播与否
	private final static boolean isAutoPlay = true;
	// 图片轮播视图
	private ViewPager viewPager;
	/**
	 * Index i here is pager position i and dot i in dotViewsList.
	 */
	private List<ImageView> imageViewsList;
	private List<View> dotViewsList;
	/**
	 * Caps the ads shown, matching the five dot views in the layout.
	 */
	private static int IMAGE_COUNT = 5;
	private List<AdInfo> imageAd;
	// 当前轮播到的页面
	private int currentItem = 0;
	// 定时任务
	private ScheduledExecutorService scheduledExecutorService;
	private Context context;
	private Handler loadHandler;

	// Handler：跟定时任务配合使用
	private Handler handler = new Handler() {
		// Runs on the thread that created the handler, so the page change happens there while the
		// timer thread only computes the index.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem(currentItem);
		};
	};

	private class SlideShowTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPager) {
				// Wraps around: with three images, index 2 becomes 0.
				currentItem = (currentItem + 1) % imageViewsList.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	private void startPlay() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

		// Fixed rate: the first advance comes after 5 seconds, then one every 5 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(),
				TIME_INTERVAL, TIME_INTERVAL, TimeUnit.SECONDS);
	}

	private void stopPlay() {
		// A shut-down executor cannot be reused, so startPlay makes a new one; the old one stays
		// non-null with isShutdown true, which is what onAttachedToWindow tests.
		scheduledExecutorService.shutdown();
	}

	// The slide show runs only while the banner is on screen: detaching (a closed screen, or a list
	// scrolling the banner away) stops it, and attaching again starts it once more.
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Null means initUI has not started play yet (ads not loaded, or none), so attaching alone
		// never starts the timer.
		if (scheduledExecutorService != null && scheduledExecutorService.isShutdown()) {
			startPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scheduledExecutorService != null) {
			stopPlay();
		}
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public SlideShowAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initData(context);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public SlideShowAdView(Context context) {
		// Both shorter constructors chain to the three-argument one, so initData runs exactly once
		// whichever is used.
		this(context, null);
		this.context = context;

	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public SlideShowAdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	/**
	 * 初始化相关Data
	 */

	private void initData(Context context) {
		imageViewsList = new ArrayList<ImageView>();
		dotViewsList = new ArrayList<View>();
		MainPreferences preferences = new MainPreferences();
		preferences.initPreferences(context);
		try {
			 Runnable runnable = new Runnable() {

				 @Override
				 public void run() {
					 try {
						 ProductUtils p = new ProductUtils();
						 // Runs on the worker thread. If the fetch throws, no message is sent,
						 // initUI never runs and the banner stays empty.
						 imageAd = p.GetIndexAdInfo();
						 loadHandler.sendMessage(loadHandler.obtainMessage(0));

					 } catch (Exception e) {
						 e.printStackTrace();
					 }
				 }
			 };

			// The fetch runs off the UI thread, and the result comes back through loadHandler so that
			// initUI runs on the thread that created the handler. loadHandler is assigned before the
			// thread starts, so the worker always finds it.
			loadHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						initUI();
					}
				}
			};
			new Thread(runnable).start();

		} catch (Exception ex) {

		}
	}

	private void initUI() {
		try {

			LayoutInflater.from(context).inflate(R.layout.layout_slideadshow,
					this, true);

			// Ads past the cap are dropped: seven ads give five images.
			for (int i = 0; i < imageAd.size(); i++) {
				if (i >= IMAGE_COUNT) {
					break;
				}
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				DownLoadImage mDownLoadImage = new DownLoadImage();
				mDownLoadImage.LoadImage(imageAd.get(i).imgUrl, imageView, "ad");
				// Copied into finals because the click listener captures them.
				final int urlClass = imageAd.get(i).UrlClass;
				final String urlAddress = imageAd.get(i).UrlAddress;
				final String className = imageAd.get(i).className;
				final String imgU = imageAd.get(i).imgUrl;

				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// UrlClass 1 opens the address in ActivityBrower with the class name as
						// title; 2 treats it as an intent URI; any other value makes the tap do
						// nothing.
						if (urlClass == 1) {
							Intent intent = new Intent(context,
									ActivityBrower.class);
							intent.putExtra("furl", urlAddress);
							intent.putExtra("ctitle", className);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} else if (urlClass == 2) {
							Intent intent = new Intent();
							try {
								intent = Intent.parseUri(urlAddress, 0);
								// The parsed intent gets the browsable category, loses any
								// explicit component and selector, and has its URI grant flags
								// cleared, so the stored URI cannot name a target class or grant
								// URI access. A parse error is printed and the tap is ignored.
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								intent.setComponent(null);
								intent.setSelector(null);
								intent.setFlags(intent.getFlags()
										& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
								intent.putExtra("ctitle", className);
								intent.putExtra("cUrl", imgU);
								context.startActivity(intent);
							} catch (URISyntaxException e) {
								e.printStackTrace();
							}
						}
					}

				});
				imageViewsList.add(imageView);
			}

			// Dot k is added and made visible only when at least k images exist: three images give
			// dots 1 to 3, and the first is added whenever any image exists.
			if (imageViewsList.size() > 0) {

				dotViewsList.add(findViewById(R.id.v_dot1));
				if (imageViewsList.size() > 1) {
					dotViewsList.add(findViewById(R.id.v_dot2));
					dotViewsList.get(1).setVisibility(View.VISIBLE);
					if (imageViewsList.size() > 2) {
						dotViewsList.add(findViewById(R.id.v_dot3));
						dotViewsList.get(2).setVisibility(View.VISIBLE);
						if (imageViewsList.size() > 3) {
							dotViewsList.add(findViewById(R.id.v_dot4));
							dotViewsList.get(3).setVisibility(View.VISIBLE);
							if (imageViewsList.size() > 4) {
								dotViewsList.add(findViewById(R.id.v_dot5));
								dotViewsList.get(4).setVisibility(View.VISIBLE);
							}
						}
					}
				}

			}
			viewPager = (ViewPager) findViewById(R.id.viewPager);
			viewPager.setFocusable(true);
			viewPager.setAdapter(new MyPagerAdapter());
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
			// The first advance happens TIME_INTERVAL (5) seconds after setup, then every 5
			// seconds after that. With no ads there is nothing to advance, and a banner that has
			// left the screen meanwhile starts once it is attached again.
			if (!imageViewsList.isEmpty()) {
				startPlay();
				if (!isAttachedToWindow()) {
					stopPlay();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 填充ViewPager的页面适配器
	 * 
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViewsList.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViewsList.get(position));
			return imageViewsList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the ImageViews themselves, as instantiateItem returns them.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Shadows the class constant. It becomes true on SETTLING and false on DRAGGING, so a drag
		 * that ends at IDLE without settling in between, such as a swipe against either end,
		 * leaves it false and triggers the wrap below.
		 */
		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int state) {

			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
				isAutoPlay = true;
				break;
			case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
					// 当前为最后一张，此时从右向左滑，则切换到第一张
				if (viewPager.getCurrentItem() == viewPager.getAdapter()
						.getCount() - 1 && !isAutoPlay) {
					viewPager.setCurrentItem(0);
				}
				// 当前为第一张，此时从左向右滑，则切换到最后一张
				else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(viewPager.getAdapter()
							.getCount() - 1);
				}

				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Keeps the timer continuing from the page the user reached, not from its own last
			// index.
			currentItem = pos;

			// The selected dot turns black and the rest white: position 2 of four marks index 2
			// and whitens 0, 1 and 3.
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					dotViewsList.get(pos).setBackgroundResource(
							R.drawable.dot_black);
				} else {
					dotViewsList.get(i).setBackgroundResource(
							R.drawable.dot_white);
				}
			}
		}
	}

	private void destoryBitmaps() {

		for (int i = 0; i < IMAGE_COUNT; i++) {
			ImageView imageView = imageViewsList.get(i);
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				// 解除drawable对view的引用
				drawable.setCallback(null);
			}
		}
	}

}

/*
 * A FrameLayout that loads its own content as soon as it is constructed. IndexHotUtils.GetInfo
 * runs on a new thread and stores its records in imageAd; that field is the state shared with the
 * UI side. The thread then sends message 0 to a Handler, which calls initUI on the Handler's
 * thread. initUI inflates the indextophot layout into this view and uses each record's AId (1 to
 * 4) to pick one of four ImageViews. It loads the record's image into that view with DownLoadImage
 * and attaches a click listener that opens a page according to UrlClass.
 */
package com.dalnerel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalnerel.comp.DownLoadImage;
import com.dalnerel.comp.IndexHotUtils;
import com.dalnerel.entities.IndexHotObject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class indexTopHot extends FrameLayout {
	private Handler loadHandler;
	private List<IndexHotObject> imageAd;
	private Context context;

	public indexTopHot(Context context) {
		// The one- and two-argument constructors both chain to the three-argument one, which
		// starts the load. The context assignment after each chained call repeats one already
		// made.
		this(context, null);
		this.context = context;
	}

	public indexTopHot(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	public indexTopHot(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initData(context);
	}

	private void initData(final Context context) {
		try {
			Runnable runnable = new Runnable() {
				public void run() {
					try {
						imageAd = new IndexHotUtils().GetInfo();
						// loadHandler is assigned below, but only before the thread starts, so it is
						// set by the time this line runs. If GetInfo throws, no message is sent
						// and initUI never runs.
						loadHandler.sendMessage(loadHandler.obtainMessage(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			// A Handler created without a Looper binds to the thread running this constructor, so
			// initUI touches the views on that thread rather than on the worker thread.
			loadHandler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						initUI();
					}
				}
			};

			Thread thread = new Thread(runnable);
			thread.start();

		} catch (Exception e) {
		}
	}

	private void initUI() {
		try {
			// attachToRoot is true, so the inflated children are added directly to this
			// FrameLayout, and the findViewById calls below search them.
			LayoutInflater.from(context).inflate(R.layout.indextophot, this,
					true);

			// 取得四个图片的ID，并放置在一个数组中
			List<ImageView> imageViews = new ArrayList<ImageView>();
			imageViews.add((ImageView) findViewById(R.id.imgHot1));
			imageViews.add((ImageView) findViewById(R.id.imgHot2));
			imageViews.add((ImageView) findViewById(R.id.imgHot3));
			imageViews.add((ImageView) findViewById(R.id.imgHot4));

			// The view slot comes from AId, not from list position. For example, a record with AId
			// 3 at position 0 loads into imgHot3.
			int imageIndex = 0;
			for (int i = 0; i < imageAd.size(); i++) {
				if (imageAd.get(i).AId == 1) {
					imageIndex = 0;
					new DownLoadImage().LoadImage(imageAd.get(i).imgUrl,
							imageViews.get(0), "index");
				}
				else if (imageAd.get(i).AId == 2) {
					imageIndex = 1;
					new DownLoadImage().LoadImage(imageAd.get(i).imgUrl,
							imageViews.get(1), "index");
				}
				else if (imageAd.get(i).AId == 3) {
					imageIndex = 2;
					new DownLoadImage().LoadImage(imageAd.get(i).imgUrl,
							imageViews.get(2), "index");
				} else if (imageAd.get(i).AId == 4) {
					imageIndex = 3;
					new DownLoadImage().LoadImage(imageAd.get(i).imgUrl,
							imageViews.get(3), "index");
				}

				// These values are copied into final locals so that each anonymous listener
				// captures its own record's values.
				final int urlClass = imageAd.get(i).UrlClass;// （1，内置浏览器打开）（2，按 Intent URI 跳转）
				final String urlAddress = imageAd.get(i).UrlAddress;
				final String className = imageAd.get(i).Name;

				imageViews.get(imageIndex).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (urlClass == 1) {
									Intent intent = new Intent(context,
											ActivityBrower.class);
									intent.putExtra("furl", urlAddress);
									intent.putExtra("ctitle", className);
									// FLAG_ACTIVITY_NEW_TASK is required when startActivity is
									// called on a Context that is not an Activity.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								} else if (urlClass == 2) {
									// For UrlClass 2, the address is parsed as an intent URI.
									// Adding CATEGORY_BROWSABLE and clearing the component and
									// selector restrict the launch to activities that accept
									// browsable intents, not a named class. Any UrlClass other
									// than 1 or 2 makes the click do nothing.
									Intent intent = new Intent();
									try {
										intent = Intent.parseUri(urlAddress, 0);
										intent.addCategory(Intent.CATEGORY_BROWSABLE);
										intent.setComponent(null);
										intent.setSelector(null);
										intent.putExtra("ctitle", className);
										context.startActivity(intent);
									} catch (URISyntaxException e) {
										e.printStackTrace();
									}
								}
							}
						});
			}
		} catch (Exception e) {
		}
	}
}

/*
 * Runs the home screen. A bottom RadioGroup switches between four panels: the product list
 * (fragment_container1), the brand sales with a scrolling brand-class strip (fragment_container5),
 * search (fragment_container3) and the user center (fragment_container4). The search and
 * user-center fragments are built once in onCreate. The product and brand fragments are rebuilt
 * when they are missing or stale, and the shared MApplication lists are cleared before each
 * rebuild. The back key first returns to the product tab and then needs a second press within two
 * seconds to exit. An ad fetch runs on a worker thread and reports to a main-thread handler, which
 * may preload images and open MainGuid2.
 */
package com.dalnerel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalnerel.activity.CheckInActivity;
import com.dalnerel.comp.CFun;
import com.dalnerel.comp.DateUtil;
import com.dalnerel.comp.DownLoadImage;
import com.dalnerel.comp.MainPreferences;
import com.dalnerel.comp.NewAdUtils;
import com.dalnerel.comp.loginHistory;
import com.dalnerel.entities.NewAdInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	public static final String TAG = "bj";

	private FragmentManager fragmentManager;
	/**
	 * Shared by every Get* method, each of which begins and commits its own transaction here, so
	 * this field only ever holds the most recent one.
	 */
	private FragmentTransaction fragmentTransaction;
	/**
	 * The current product-list fragment. On the product tab it is rebuilt when it is null, when it
	 * reports isError, or when it is stale.
	 */
	private ProductFragment fragment;
	private FrameLayout titleFrame;
	private RadioGroup group;

	private RadioGroup groupbrand;
	private HorizontalScrollView hBrandView;

	private BrandFragment brandFragment;
	private SettingActivity setFragment;
	private UpdateManager mUpdateManager;
	/**
	 * Screen width in pixels. SetBrandButtonWidth reads it, so it must be set before that call.
	 */
	private int mobileWidth;
	private Button Btnsearch;
	private Button BtnCheckIn;
	private Button BtnUCenter;
	private Context context;

	Drawable drawableTop;

	/**
	 * Request code for SearchActivity. Its result arrives in onActivityResult, which hands every
	 * result to setFragment.
	 */
	private static int forBackSearch = 2;
	private boolean haveNetwork = true;
	/**
	 * Time of the last product-list reload. Both the product tab and onResume compare it with
	 * expireTime.
	 */
	private Date preOnPauseDate = new Date();
	/**
	 * Time of the last brand-list reload. It plays the same role for the brand tab and the
	 * brand-class listener.
	 */
	private Date preOnPauseDatePP = new Date();
	private int expireTime = 60;// 过期时间

	/**
	 * When it is 1, a back press on the product tab only shows a warning and drops it to 0. When
	 * it is 0, the next press exits. A delayed task resets it to 1 after 2000 ms.
	 */
	private int exitBackStep = 1;

	/**
	 * Recomputed on every handled message 0, so it only reflects the latest ad fetch.
	 */
	private boolean showAdScreen = false;

	/**
	 * Written by the worker thread in loadAdInfo, then read on the main thread by the handler and
	 * its delayed tasks.
	 */
	private NewAdInfo newAd = null;

	/**
	 * The ad Id last stored in preferences. The handler rereads it before each comparison, so a
	 * value saved by MainGuid2 in the meantime is seen.
	 */
	private String adCode = "";

	/**
	 * The "froms" extra. Any non-empty value cuts the image preload delay to 10 ms, and "mainguid"
	 * stops the ad screen from opening. onResume clears it before a refresh fetch.
	 */
	private String fromActivity = "";

	// 分类必须变化
	@SuppressLint("UseSparseArrays")
	private Map<Integer, RadioButton> bigClassMap = new HashMap<Integer, RadioButton>();

	MainPreferences mPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// 将该app注册到微信
		IWXAPI api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp(MApplication.WX_APP_ID);

		mPreferences = new MainPreferences();
		// initPreferences must run before getAdCode and getUserSex read from it.
		mPreferences.initPreferences(this);

		adCode = mPreferences.getAdCode();

		// 设置性别
		MApplication.currentUserSex = mPreferences.getUserSex();

		Btnsearch = (Button) findViewById(R.id.searchBtn);
		BtnCheckIn = (Button) findViewById(R.id.btnCheckIn);
		BtnUCenter = (Button) findViewById(R.id.userCenter);
		titleFrame = (FrameLayout) findViewById(R.id.fTitle);

		// 检查版本更新
		mUpdateManager = new UpdateManager(this);
		mUpdateManager.CheckVesion(false);

		// 记录启动记录
		loginHistory loginH = new loginHistory(this);
		loginH.UpdateStatus();

		// Must be assigned before GetSearchFragment, GetUserCenter and GetFragment, which all
		// begin transactions on it.
		fragmentManager = getSupportFragmentManager();
		group = (RadioGroup) this.findViewById(R.id.bottom_group);
		// 因为activity里不断new 新的fragment 所以实际监听事件是加在group上。
		group.setOnCheckedChangeListener(this);

		// 获取物理屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mobileWidth = dm.widthPixels;
		MApplication.mobileWidth = mobileWidth;

		hBrandView = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewBrand);
		groupbrand = (RadioGroup) findViewById(R.id.brandclass_group);
		groupbrand
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup radioGroup,
							int childid) {
						// A brand-class change always rebuilds the brand fragment. The shared
						// brand list is cleared and the timestamp reset only when the stored time
						// is past expireTime.
						if (preOnPauseDatePP != null
								&& DateUtil.GetMinite(new Date(),
										preOnPauseDatePP) > expireTime) {
							MApplication.productBrandList.clear();
							preOnPauseDatePP = new Date();
						}
						GetBrandClass();
					}
				});

		// Containers 3 and 4 are filled only here, so their tabs later just toggle visibility and
		// never rebuild.
		GetSearchFragment();

		GetUserCenter();

		// Must be filled before SetBrandButtonWidth and GetBrandClass iterate over it.
		// GetBrandClass scrolls to the button one place before the checked one in this array, so
		// reordering the array changes the scroll target.
		brandButton = new RadioButton[12];
		brandButton[0] = (RadioButton) findViewById(R.id.radio_brand99);
		brandButton[1] = (RadioButton) findViewById(R.id.radio_brand98);
		brandButton[2] = (RadioButton) findViewById(R.id.radio_brand97);
		brandButton[3] = (RadioButton) findViewById(R.id.radio_brand1);
		brandButton[4] = (RadioButton) findViewById(R.id.radio_brand5);
		brandButton[5] = (RadioButton) findViewById(R.id.radio_brand3);
		brandButton[6] = (RadioButton) findViewById(R.id.radio_brand9);
		brandButton[7] = (RadioButton) findViewById(R.id.radio_brand7);
		brandButton[8] = (RadioButton) findViewById(R.id.radio_brand4);
		brandButton[9] = (RadioButton) findViewById(R.id.radio_brand8);
		brandButton[10] = (RadioButton) findViewById(R.id.radio_brand2);
		brandButton[11] = (RadioButton) findViewById(R.id.radio_brand10);

		// 分类必须变化
		bigClassMap.put(1, (RadioButton) findViewById(R.id.radio_brand1));
		bigClassMap.put(2, (RadioButton) findViewById(R.id.radio_brand2));
		bigClassMap.put(3, (RadioButton) findViewById(R.id.radio_brand3));
		bigClassMap.put(4, (RadioButton) findViewById(R.id.radio_brand4));
		bigClassMap.put(5, (RadioButton) findViewById(R.id.radio_brand5));
		bigClassMap.put(6, (RadioButton) findViewById(R.id.radio_brand7));
		bigClassMap.put(7, (RadioButton) findViewById(R.id.radio_brand8));
		bigClassMap.put(8, (RadioButton) findViewById(R.id.radio_brand9));
		bigClassMap.put(9, (RadioButton) findViewById(R.id.radio_brand10));

		// Needs both mobileWidth and brandButton to be set first.
		SetBrandButtonWidth();

		// Read once here. GetFragment turns it into the "isfirst" argument for every later
		// product-list rebuild.
		haveNetwork = CFun.isNetworkConnected(this);

		// Kept for the exit Toast in onKeyDown.
		context = this;
		// 加载签到动画图片
		drawableTop = context.getResources().getDrawable(
				R.drawable.bottom_button5);
		// The brand tab's button and icon are needed before a "zdg" start opens that tab.
		rbrandBtn = (RadioButton) findViewById(R.id.radioBrand_5);

		// Extras are read without a null check. "to" set to "zdg" opens the second tab, the brand
		// sales (radioBrand_5), and any other value loads the default product list.
		Bundle bundle = getIntent().getExtras();
		String startClass = bundle.getString("to", "");
		fromActivity = bundle.getString("froms", "");
		if (startClass.equals("zdg")) {
			group.check(R.id.radioBrand_5);
			onCheckedChanged(group, R.id.radioBrand_5);
		} else {
			// Channel 0 and catid 0 request the default product list.
			GetFragment(0, 0);
		}

		// 以下全为监听按钮功能,btn全在以下全监听完，不能写到oncreat以外
		Btnsearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, SearchActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivityForResult(intent, forBackSearch);
			}
		});

		BtnUCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The user-center button does the same as selecting the fourth bottom tab.
				group.check(R.id.radio_4);
				onCheckedChanged(group, R.id.radio_4);
			}
		});

		BtnCheckIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(MainActivity.this, CheckInActivity.class));
			}
		});

		// 后台加载广告信息
		loadAdInfo();
	}

	private RadioButton[] brandButton;
	RadioButton rbrandBtn;

	/**
	 * Sizes each brand button to a quarter of the screen minus 60 px, with 30 px margins on each
	 * side, so each takes exactly a quarter of the width. On a 1080 px screen: width 1080/4 - 60 =
	 * 210, plus 60 px of margins = 270, four buttons per screen.
	 */
	private void SetBrandButtonWidth() {
		int itemWidth = mobileWidth / 4 - 60;
		for (int i = 0; i < brandButton.length; i++) {
			LinearLayout.LayoutParams pam = (LinearLayout.LayoutParams) brandButton[i]
					.getLayoutParams();
			pam.width = itemWidth;
			pam.rightMargin = 30;
			pam.leftMargin = 30;
			brandButton[i].setLayoutParams(pam);
		}
	}

	/**
	 * Hides every panel and shows the title bar first, then reveals only the panel for checkedId.
	 * fragment_container1 itself stays visible, and its panel fc1Panel is what gets toggled. An
	 * unknown id leaves every panel hidden except the title.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 点击底部导航将开启新的Fragment，所以旧的Fragment大家一起晾了，不然后退的时候会触发他们的按钮
		FrameLayout fb = (FrameLayout) findViewById(R.id.brandClass);
		FrameLayout fc1 = (FrameLayout) findViewById(R.id.fragment_container1);
		RelativeLayout fc1Panel = (RelativeLayout) findViewById(R.id.fragment_container1Panel);
		FrameLayout fc2 = (FrameLayout) findViewById(R.id.fragment_container2);
		FrameLayout fc3 = (FrameLayout) findViewById(R.id.fragment_container3);
		FrameLayout fc4 = (FrameLayout) findViewById(R.id.fragment_container4);
		FrameLayout fc5 = (FrameLayout) findViewById(R.id.fragment_container5);

		fb.setVisibility(View.GONE);
		fc1Panel.setVisibility(View.GONE);
		fc2.setVisibility(View.GONE);
		fc3.setVisibility(View.GONE);
		fc4.setVisibility(View.GONE);
		fc5.setVisibility(View.GONE);
		titleFrame.setVisibility(View.VISIBLE);
		switch (checkedId) {
		// 底部导航栏四个按钮，将视图panel依次显示
		case R.id.radio_1:
			Btnsearch.setVisibility(View.VISIBLE);

			// fc1's old views are removed and the shared first-class list is cleared before the
			// new fragment replaces them. The timestamp is reset so the next check counts from
			// now.
			if (fragment == null
					|| fragment.isError()
					|| (preOnPauseDate != null && DateUtil.GetMinite(new Date(),
							preOnPauseDate) > expireTime)) {
				fc1.removeAllViews();
				preOnPauseDate = new Date();
				MApplication.productClassFirstList.clear();
				GetFragment(0, 0);
			}
			fc1Panel.setVisibility(View.VISIBLE);
			break;
		case R.id.radioBrand_5:
			titleFrame.setVisibility(View.GONE);
			fb.setVisibility(View.VISIBLE);
			fc5.setVisibility(View.VISIBLE);
			// The brand fragment starts as null, so the first visit to this tab always builds it.
			if (brandFragment == null
					|| (preOnPauseDatePP != null && DateUtil.GetMinite(
							new Date(), preOnPauseDatePP) > expireTime)) {
				preOnPauseDatePP = new Date();
				MApplication.productBrandList.clear();
				GetBrandClass();
			}

			// Sets the check-in drawable loaded in onCreate as the top icon of the brand tab on
			// every visit.
			rbrandBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					drawableTop, null, null);
			break;
		case R.id.radio_3:
			titleFrame.setVisibility(View.GONE);
			fc3.setVisibility(View.VISIBLE);
			break;
		case R.id.radio_4:
			titleFrame.setVisibility(View.GONE);
			fc4.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// setFragment is created by GetUserCenter in onCreate, so it exists by the time any result
		// comes back.
		setFragment.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Puts a new SettingActivity fragment with empty arguments into fragment_container4.
	 * commitAllowingStateLoss lets the commit go through even after the state has been saved. Any
	 * exception is swallowed, which leaves the container empty.
	 */
	public void GetUserCenter() {
		try {
			setFragment = new SettingActivity();
			fragmentTransaction = fragmentManager.beginTransaction();
			Bundle bundle = new Bundle();
			setFragment.setArguments(bundle);
			fragmentTransaction.replace(R.id.fragment_container4, setFragment);
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception ex) {
		}
	}

	public void GetSearchFragment() {
		try {
			SearchFragment fragment = new SearchFragment();
			fragmentTransaction = fragmentManager.beginTransaction();
			Bundle bundle = new Bundle();
			fragment.setArguments(bundle);
			fragmentTransaction.replace(R.id.fragment_container3, fragment);
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception ex) {
		}
	}

	// 获取当前选中类型
	private void GetBrandClass() {
		// 分类必须变化
		int bigClass = 1;
		// Maps the checked brand button to a class code. With no button checked, or an id not
		// listed, the code stays 1.
		switch (groupbrand.getCheckedRadioButtonId()) {
		case R.id.radio_brand97:
			bigClass = 97;
			break;
		case R.id.radio_brand98:
			bigClass = 98;
			break;
		case R.id.radio_brand99:
			bigClass = 99;
			break;
		case R.id.radio_brand1:
			bigClass = 1;
			break;
		case R.id.radio_brand5:
			bigClass = 5;
			break;
		case R.id.radio_brand3:
			bigClass = 3;
			break;
		case R.id.radio_brand9:
			bigClass = 9;
			break;
		case R.id.radio_brand4:
			bigClass = 4;
			break;
		case R.id.radio_brand8:
			bigClass = 8;
			break;
		case R.id.radio_brand7:
			bigClass = 7;
			break;
		case R.id.radio_brand2:
			bigClass = 2;
			break;
		case R.id.radio_brand10:
			bigClass = 10;
			break;
		}
		int iStep = 1;
		// Finds the checked button's index in brandButton. If none matches, iStep stays 1.
		for (int i = 0; i < brandButton.length; i++) {
			if (brandButton[i] == findViewById(groupbrand
					.getCheckedRadioButtonId())) {
				iStep = i;
				break;
			}
		}
		// Steps back one button so the previous one stays in view. Example: radio_brand1 at index
		// 3 gives iStep 2, so the scroll goes to radio_brand97's left edge minus 30. Index 0 stays
		// 0, and no match (1) becomes 0.
		if (iStep > 0) {
			iStep = iStep - 1;
		}

		int left = brandButton[iStep].getLeft() - 30;
		// Clamped so the first button never produces a negative scroll position.
		if (left < 0) {
			left = 0;
		}
		hBrandView.smoothScrollTo(left, 0);

		try {
			// A new BrandFragment receives the class code as "bclass" and replaces whatever is in
			// fragment_container5.
			brandFragment = new BrandFragment();
			fragmentTransaction = fragmentManager.beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putInt("bclass", bigClass);
			brandFragment.setArguments(bundle);
			fragmentTransaction.replace(R.id.fragment_container5,
					brandFragment);
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception ex) {
		}
	}

	public void GetFragment(int channel, int catid) {
		// 如果有网络才预载商品
		int isFirst = 0;
		if (haveNetwork) {
			isFirst = 1;
		}

		try {
			fragment = new ProductFragment();
			fragmentTransaction = fragmentManager.beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putInt("channel", channel);
			bundle.putInt("catid", catid);
			bundle.putInt("index", 1);
			bundle.putInt("isfirst", isFirst);
			fragment.setArguments(bundle);
			fragmentTransaction.replace(R.id.fragment_container1, fragment);
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception ex) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isFinishing()) {
			return false;
		}

		// 按下了返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 不在首页时先回到首页
			if (group.getCheckedRadioButtonId() != R.id.radio_1) {
				group.check(R.id.radio_1);
				return false;
			}

			if (exitBackStep > 0) {
				exitBackStep--;
				Toast toast = Toast.makeText(context, "再按一次退出半价特卖", Toast.LENGTH_SHORT);
				toast.show();
				// 两秒后恢复退出计数
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isFinishing()) {
							return;
						}
						exitBackStep = 1;
					}
				}, 2000);
				return false;
			} else {
				// 清空手机中和缓存中所有商品列表
				MApplication.productBrandList.clear();
				MApplication.productClassFirstList.clear();
				MApplication.productListZDG.clear();

				// dispose picture buffer and cache.
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.clearMemoryCache();
				imageLoader.clearDiscCache();
				this.finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {

			// The menu key is consumed, so no options menu appears.
			return true;
		}

		return false;
	}

	/**
	 * Opens the brand tab in the same way as a start with "to" set to "zdg".
	 */
	public void GetBrandShow() {
		group.check(R.id.radioBrand_5);
		onCheckedChanged(group, R.id.radioBrand_5);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长

		// 从别的页面返回时，判断是否过期了，需要重新刷新
		if (group.getCheckedRadioButtonId() == R.id.radio_1) {
			if (preOnPauseDate != null
					&& DateUtil.GetMinite(new Date(), preOnPauseDate) > expireTime) {
				preOnPauseDate = new Date();
				MApplication.productClassFirstList.clear();
				GetFragment(0, 0);

				fromActivity = "";
				loadAdInfo();
			}
		} else if (group.getCheckedRadioButtonId() == R.id.radioBrand_5) {
			if (preOnPauseDatePP != null
					&& DateUtil.GetMinite(new Date(), preOnPauseDatePP) > expireTime) {
				preOnPauseDatePP = new Date();
				MApplication.productBrandList.clear();
				GetBrandClass();

				fromActivity = "";
				loadAdInfo();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Fetches the ad info off the main thread, then posts what 0 to the handler. A failed fetch
	 * leaves newAd null, and the handler then offers no ad.
	 */
	private void loadAdInfo() {
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					newAd = new NewAdUtils().GetAdInfo();
					handler.sendMessage(handler.obtainMessage(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * This handler is created on the main thread, so handleMessage runs there even though
	 * loadAdInfo fetches on a worker thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Image preload waits 5000 ms after a normal start, or 10 ms when the activity was
				// opened from another screen with a "froms" value.
				int delayMillis = 5000;
				if (!fromActivity.equals("")) {
					delayMillis = 10;
				}

				// The ad is handled only when it has a positive Id that differs from the stored
				// adCode. MainGuid2 saves the Id it shows, so the same ad is not offered twice.
				adCode = mPreferences.getAdCode();
				showAdScreen = false;
				if (newAd != null && newAd.Id>0 && !adCode.equals(String.valueOf(newAd.Id))) {
					showAdScreen = !DateUtil.CompareDateTime(newAd.StartDate);
					// 载入图片
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// Each entry in adList is downloaded under the "adtwo" key. This runs
							// on the main thread, because this Handler is created inside
							// handleMessage.
							for (int i = 0; i < newAd.adList.size(); i++) {
								new DownLoadImage().LoadImage(
										newAd.adList.get(i).imgUrl, "adtwo");
							}
						}
					}, delayMillis);
				}

				// MainGuid2 opens 2000 ms later with the ad serialized as "newad". It is skipped
				// when the activity came from MainGuid.
				if (showAdScreen && !fromActivity.equals("mainguid")) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Intent loadingIntent = new Intent(
									MainActivity.this, MainGuid2.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("newad", newAd);
							loadingIntent.putExtras(bundle);
							startActivity(loadingIntent);
						}
					}, 2000);
				}
			}
		}
	};

}

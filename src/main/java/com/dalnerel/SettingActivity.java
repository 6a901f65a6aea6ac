/*
 * Account tab fragment: onCreateView inflates the layout, sends every tappable row to this one
 * onClick, builds round-avatar options for the image loader and shows the role label. onResume
 * then reloads the logged-in user from UserLocal and the role from preferences. onClick picks a
 * target by view id, either starting a screen directly or going through a helper that packs
 * web-page extras for ContentActivity. The user field is refreshed only by initUser, so
 * GoToMyScore sees the login state as of the last resume.
 */
package com.dalnerel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnerel.activity.CheckInActivity;
import com.dalnerel.activity.LoginActivity;
import com.dalnerel.activity.MyScoreActivity;
import com.dalnerel.activity.UserInfoActivity;
import com.dalnerel.comp.MainPreferences;
import com.dalnerel.entities.User;
import com.dalnerel.local.UserLocal;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class SettingActivity extends Fragment implements View.OnClickListener {
	/**
	 * Created in onCreateView; initRole reads it there and again from onResume and
	 * onActivityResult, which both run only after creation.
	 */
	private MainPreferences mPreferences;
	private Button btnRole, btnLogin;
	private View topView;
	private View welcomeView;
	private ImageView ivHeadportrait;
	private TextView tvUsername;
	/**
	 * Null means logged out; reassigned by initUser on every resume.
	 */
	private User user;
	/**
	 * Built once in onCreateView and reused by every avatar load in initUser.
	 */
	private DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mPreferences = new MainPreferences();
		mPreferences.initPreferences(getActivity());
		View rootView = inflater.inflate(R.layout.activity_setting, container,
				false);
		rootView.setEnabled(false);
		topView = rootView.findViewById(R.id.topLayout);
		welcomeView = topView.findViewById(R.id.welcome);
		btnRole = (Button) rootView.findViewById(R.id.btnRole);
		btnLogin = (Button) topView.findViewById(R.id.btnLogin);
		ivHeadportrait = (ImageView) topView.findViewById(R.id.user_img);
		tvUsername = (TextView) topView.findViewById(R.id.tvUsername);

		btnLogin.setOnClickListener(this);
		btnRole.setOnClickListener(this);
		// setOnClickListener makes the header clickable, but onResume runs later and initUser
		// overrides that with setClickable, so the header opens user info only when someone is
		// logged in.
		topView.setOnClickListener(this);
		rootView.findViewById(R.id.setting).setOnClickListener(this);
		rootView.findViewById(R.id.btnWuLiu).setOnClickListener(this);
		rootView.findViewById(R.id.btnDingDan).setOnClickListener(this);
		rootView.findViewById(R.id.btnGouWuChe).setOnClickListener(this);
		rootView.findViewById(R.id.ScroeMall).setOnClickListener(this);
		rootView.findViewById(R.id.myScore).setOnClickListener(this);
		rootView.findViewById(R.id.rlCheckIn).setOnClickListener(this);
		rootView.findViewById(R.id.cmdUser).setOnClickListener(this);
		rootView.findViewById(R.id.btnMyShouCangJia).setOnClickListener(this);
		{// 用户头像
			// Half the avatar size, so the rounded displayer draws a circle: an 80 px avatar gives
			// radius 40; an odd 81 px also gives 40, because the shift is integer halving.
			final int radius = getResources().getDimensionPixelOffset(
					R.dimen.my_headportrait_width_height) >> 1;
			// The same default drawable covers loading, an empty URI and a failed load, so a user
			// without an avatar URL still sees a picture. RGB_565 takes two bytes per pixel
			// instead of four.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.user_img)
					.showImageForEmptyUri(R.drawable.user_img)
					.showImageOnFail(R.drawable.user_img).cacheInMemory(true)
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(radius)).build();
		}
		// Shows the label at once; onResume repeats this so a changed preference appears on
		// return.
		initRole();
		return rootView;
	}

	@Override
	public void onResume() {
		// Reloading on each resume lets the header switch to the logged-in view after returning
		// from LoginActivity.
		initUser();
		initRole();
		super.onResume();
	}

	/**
	 * Neither requestCode nor resultCode is checked, so any returning result re-reads the stored
	 * role, including cancellation.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		initRole();
	};

	@Override
	public void onClick(View v) {
		// Ids not listed here reach the default branch and do nothing.
		switch (v.getId()) {
		case R.id.topLayout:
			startActivity(new Intent(getActivity(), UserInfoActivity.class));
			break;
		case R.id.setting:
			startActivity(new Intent(getActivity(), SettingActivitySystem.class));
			break;
		case R.id.btnRole:
			startActivityForResult(
					new Intent(getActivity(), PersonActivity.class), 5);
			break;
		case R.id.btnLogin:
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		case R.id.btnDingDan:
			lookOrder();
			break;
		case R.id.btnWuLiu:
			lookLogistics();
			break;
		case R.id.btnGouWuChe:
			lookShopingCart();
			break;
		case R.id.btnMyShouCangJia:
			Intent intent = new Intent();
			intent.setClass(getActivity(), MyCollectProduct.class);
			startActivity(intent);
			break;
		case R.id.rlCheckIn:
			startActivity(new Intent(getActivity(), CheckInActivity.class));
			break;
		case R.id.myScore:
			GoToMyScore();
			break;
		case R.id.ScroeMall:
			GoToMall();
			break;
		case R.id.cmdUser:
			CommendUser();
			break;
		default:
			break;
		}
	}

	private void CommendUser() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ActivityCmdUser.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void GoToMall() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ActivityMall.class);
		intent.putExtra("to", "default");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Of all the destinations in onClick, only the score screen checks for a logged-in user; a
	 * logged-out tap goes to login instead.
	 */
	private void GoToMyScore() {
		if (user == null) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			Intent intent = new Intent();
			intent.setClass(getActivity(), MyScoreActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		}

	}

	private void initUser() {
		user = UserLocal.getInstance().getUser();
		if (user == null) {
			ivHeadportrait.setVisibility(View.GONE);
			tvUsername.setVisibility(View.GONE);
			btnLogin.setVisibility(View.VISIBLE);
			welcomeView.setVisibility(View.GONE);
			// Logged out: only the login button shows, and the header ignores taps. The welcome
			// view stays hidden in both branches.
			topView.setClickable(false);
		} else {
			btnLogin.setVisibility(View.GONE);
			welcomeView.setVisibility(View.GONE);
			ivHeadportrait.setVisibility(View.VISIBLE);
			tvUsername.setVisibility(View.VISIBLE);
			tvUsername.setText(user.getNickname());
			topView.setClickable(true);
			// Loads asynchronously; the placeholder from options shows until the image arrives or
			// fails.
			ImageLoader.getInstance().displayImage(user.getHeadportraitUrl(),
					ivHeadportrait, options);
		}
	}

	private void initRole() {
		// Stored value 1 and 2 each pick their own label; any other value, including an unset
		// default, falls through to the third.
		int userSex = mPreferences.getUserSex();
		if (userSex == 1) {
			btnRole.setText("辣妈");
		} else if (userSex == 2) {
			btnRole.setText("帅哥");
		} else {
			btnRole.setText("美女");
		}
	}

	/**
	 * Each of the look helpers sends the same set of extras to ContentActivity, differing only in
	 * the title and the page address; the fields left empty are still put as empty strings.
	 */
	private void lookFavorite() {
		Intent intent = new Intent();
		intent.putExtra("Productname", "查看收藏夹");
		intent.putExtra("producturl", "https://h5.m.taobao.com/fav/index.htm");
		intent.putExtra("showprice", "0");
		intent.putExtra("webid", "");
		intent.putExtra("imgurl", "");
		intent.putExtra("pid", "");
		intent.putExtra("pprice", "");
		intent.setClass(getActivity(), ContentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void lookShopingCart() {
		Intent intent = new Intent();

		intent.putExtra("Productname", "查看购物车");
		intent.putExtra("producturl", "https://h5.m.taobao.com/mlapp/cart.html");
		intent.putExtra("showprice", "0");
		intent.putExtra("webid", "");
		intent.putExtra("imgurl", "");
		intent.putExtra("pid", "");
		intent.putExtra("pprice", "");
		intent.setClass(getActivity(), ContentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void lookOrder() {
		Intent intent = new Intent();
		intent.putExtra("Productname", "查看订单");
		intent.putExtra("producturl", "https://h5.m.taobao.com/mlapp/olist.html");
		intent.putExtra("showprice", "0");
		intent.putExtra("webid", "");
		intent.putExtra("imgurl", "");
		intent.putExtra("pid", "");
		intent.putExtra("pprice", "");
		intent.setClass(getActivity(), ContentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void lookLogistics() {
		Intent intent = new Intent();
		intent.putExtra("Productname", "查看物流");
		intent.putExtra("producturl",
				"https://h5.m.taobao.com/awp/mtb/olist.htm?sta=5#!/awp/mtb/olist.htm?sta=5");
		intent.putExtra("showprice", "0");
		intent.putExtra("webid", "");
		intent.putExtra("imgurl", "");
		intent.putExtra("pid", "");
		intent.putExtra("pprice", "");
		intent.setClass(getActivity(), ContentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

}

package com.dalnerel.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnerel.MApplication;
import com.dalnerel.R;
import com.dalnerel.comp.ShowDialog;
import com.dalnerel.comp.UserUtils;
import com.dalnerel.entities.User;
import com.dalnerel.local.UserLocal;
import com.dalnerel.widget.MyAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 账户信息: head portrait, nickname and phone of the signed-in user, with the screens that change
 * them, and logout. Started from the Me tab only when a user is signed in.
 */
public class UserInfoActivity extends HeaderActivity {
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_PICK = 2;

	private ImageView ivHeadportrait;
	private TextView tvNickname, tvPhone;
	private DisplayImageOptions options;
	private Dialog dialog, pickDialog;
	private MyAlertDialog logoutDialog;
	private User user;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			if (isFinishing()) {
				return;
			}
			// uploadImg gives the new head portrait URL, or null when the upload failed.
			String url = (String) msg.obj;
			if (TextUtils.isEmpty(url)) {
				showToast(R.string.error_network);
			} else {
				UserLocal.getInstance().setHeadportraitUrl(url);
				ImageLoader.getInstance().displayImage(url, ivHeadportrait, options);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		getMyTitle().setText(R.string.user_info);
		ivHeadportrait = (ImageView) findView(R.id.ivHeadportrait);
		tvNickname = (TextView) findView(R.id.tvNickname);
		tvPhone = (TextView) findView(R.id.tvPhone);
		dialog = ShowDialog.loadingDialog(this);
		// A round head portrait, as on the Me tab.
		final int radius = getResources().getDimensionPixelOffset(
				R.dimen.userinfo_headportrait_width_height) >> 1;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_img)
				.showImageForEmptyUri(R.drawable.user_img)
				.showImageOnFail(R.drawable.user_img).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(radius)).build();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reread on every resume, so a nickname changed in UpdateNicknameActivity shows here.
		user = UserLocal.getInstance().getUser();
		String nickname = user.getNickname();
		tvNickname.setText(TextUtils.isEmpty(nickname) ? getString(R.string.not_write) : nickname);
		tvPhone.setText(user.getPhone());
		ImageLoader.getInstance().displayImage(user.getHeadportraitUrl(), ivHeadportrait, options);
	}

	public void onNickname(View view) {
		startActivity(new Intent(this, UpdateNicknameActivity.class));
	}

	public void onPassword(View view) {
		startActivity(new Intent(this, UpdatePasswordActivity.class));
	}

	public void onAddress(View view) {
		startActivity(new Intent(this, ShippingAddressListActivity.class));
	}

	// 修改头像: take a photo or pick one from the gallery
	public void onHeadportrait(View view) {
		if (pickDialog == null) {
			pickDialog = new Dialog(this, R.style.popupWindowPane_bottom);
			pickDialog.setContentView(R.layout.dialog_select_pick);
			pickDialog.setCanceledOnTouchOutside(true);
			pickDialog.getWindow().setGravity(Gravity.BOTTOM);
			pickDialog.findViewById(R.id.tvCamera).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pickDialog.dismiss();
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
				}
			});
			pickDialog.findViewById(R.id.tvPick).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pickDialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, REQUEST_PICK);
				}
			});
		}
		pickDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// The picture is copied to a file of the app's own, since uploadImg sends a file path.
		final File file = new File(getCacheDir(), "headportrait.jpg");
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				if (requestCode == REQUEST_CAMERA) {
					// Without EXTRA_OUTPUT the camera returns a small bitmap in "data".
					((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
				} else {
					InputStream in = getContentResolver().openInputStream(data.getData());
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					in.close();
				}
			} finally {
				out.close();
			}
		} catch (Exception e) {
			showToast(R.string.error_create_file_fail);
			return;
		}
		final int uId = user.getId();
		dialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = new UserUtils().uploadImg(uId, file.getAbsolutePath());
				handler.sendMessage(handler.obtainMessage(1, url));
			}
		}).start();
	}

	// 退出登录, after a confirm
	public void onLogout(View view) {
		if (logoutDialog == null) {
			logoutDialog = new MyAlertDialog(this);
			logoutDialog.setTitle(getString(R.string.logout_account));
			logoutDialog.setMessage(getString(R.string.logout_account_hint));
			logoutDialog.setRightButton(getString(R.string.affirm));
			logoutDialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					logoutDialog.dismiss();
					// Only the right button logs out; the other one just closes the dialog.
					if (v.getId() == R.id.btnRight) {
						UserLocal.getInstance().logout();
						// The check-in cache belongs to the user who signed out.
						MApplication.userCheckInInfo = null;
						showToast(R.string.logout_account_success);
						finish();
					}
				}
			});
		}
		logoutDialog.show();
	}

	@Override
	protected void onDestroy() {
		dialog.dismiss();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}

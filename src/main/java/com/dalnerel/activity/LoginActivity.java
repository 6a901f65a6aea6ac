/*
 * Signs a user in with phone and password. onLogin checks both fields and then calls
 * UserUtils.login on a worker thread, passing the code loaded from MainPreferences. The result
 * returns through the handler on the main thread. On success the server profile becomes the local
 * User, the gender is saved and the screen closes. The header button and the forgot-password link
 * both open RegisterActivity in different modes.
 */
package com.dalnerel.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalnerel.MApplication;
import com.dalnerel.R;
import com.dalnerel.comp.MainPreferences;
import com.dalnerel.comp.ShowDialog;
import com.dalnerel.comp.UserUtils;
import com.dalnerel.constant.StatusCode;
import com.dalnerel.entities.User;
import com.dalnerel.entities.UserInfo;
import com.dalnerel.entities.ZheStatus;
import com.dalnerel.local.UserLocal;

/**
 * @Description "登录"
 */
public class LoginActivity extends HeaderActivity implements View.OnClickListener {

	private EditText etPhone, etPassword;

	private Dialog dialog;
	/**
	 * Kept as a field because the handler stores this value as the user's phone after a successful
	 * login.
	 */
	private String phone;

	private String mCode;
	private MainPreferences mainPreferences;

	/**
	 * Closes the loading dialog before the finishing check, so the dialog never outlives a result.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			if (isFinishing()) {
				return;
			}
			@SuppressWarnings("unchecked")
			ZheStatus<UserInfo> zheStatus = (ZheStatus<UserInfo>) msg.obj;
			// Null means the request failed, and success without attchInfo is treated as an error;
			// code 9 means a wrong password, and any other code shows the server's errRemark.
			if (zheStatus == null) {
				showToast(R.string.error_network);
			} else if (zheStatus.errStatus == StatusCode.SUCCESS) {
				if (zheStatus.attchInfo == null) {
					showToast(R.string.error_exception);
				} else {
					User user = new User();
					user.setId(zheStatus.attchInfo.UId);
					user.setHeadportraitUrl(zheStatus.attchInfo.LogoImg);
					user.setNickname(zheStatus.attchInfo.NiceName);
					user.setScore(zheStatus.attchInfo.ScoreAvailable);
					user.setPhone(phone);
					user.setGendar(zheStatus.attchInfo.Gendar);

					// Copies the profile into a User for UserLocal, then saves the gender in both
					// preferences and the static MApplication field before closing the screen.
					UserLocal.getInstance().login(user);

					mainPreferences.setUserSex(zheStatus.attchInfo.Gendar);
					MApplication.currentUserSex = zheStatus.attchInfo.Gendar;

					finish();
				}
			} else if (zheStatus.errStatus == 9) {
				showToast(R.string.logint_error_password);
			} else {
				showToast(zheStatus.errRemark);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		initViews();

	}

	private void initViews() {
		mainPreferences=new MainPreferences();
		mainPreferences.initPreferences(this);
		
		// Read once here and sent with every login attempt.
		mCode=mainPreferences.getMCode();
		
		getMyTitle().setText(R.string.logint);
		getMyRight().setText(R.string.register);
		getMyRight().setVisibility(View.VISIBLE);

		etPhone = (EditText) findView(R.id.etPhone);
		etPassword = (EditText) findView(R.id.etPassword);
		findView(R.id.tvLogin).setOnClickListener(this);
		findView(R.id.tvForgotPassword).setOnClickListener(this);

		dialog = ShowDialog.loadingDialog(this);
	}

	private void onLogin() {
		phone = etPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.register_input_phone);
			return;
		}
		if (phone.length() != 11) {
			showToast(R.string.register_check_phone);
			return;
		}

		final String password = etPassword.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			showToast(R.string.register_input_password);
			return;
		}
		// Length is checked after trimming, so passwords of 6 to 24 characters inclusive are
		// accepted and leading or trailing spaces never count.
		if (password.length() < 6 || password.length() > 24) {
			showToast(R.string.register_check_password);
			return;
		}

		dialog.show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				ZheStatus<UserInfo> zheStatus = new UserUtils().login(phone, password, mCode);
				handler.sendMessage(handler.obtainMessage(1, zheStatus));
			}
		}).start();
	}

	@Override
	public void onRight(View view) {
		goRegister(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvLogin:
			onLogin();
			break;
		case R.id.tvForgotPassword:
			goRegister(false);
			break;
		}
	}

	/**
	 * @param isRegister
	 *            用户点击的是"注册"还是"忘记密码"
	 */
	private void goRegister(boolean isRegister) {
		// The header button opens this screen in register mode, and the forgot-password link opens
		// the same screen with isRegister false.
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("isRegister", isRegister);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		dialog.dismiss();
		// Removes queued results so a login finishing late does not touch a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}

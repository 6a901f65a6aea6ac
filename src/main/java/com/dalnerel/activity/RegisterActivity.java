/*
 * Runs one screen for either registration or password reset, chosen by the "isRegister" intent
 * extra (true by default), which swaps the title, hint, button text and the visibility of the
 * recommend-code field. The captcha request and the final submit both go through loadData, which
 * calls the same register or forgotPassword service on a worker thread. An empty captcha marks the
 * call as a captcha request and routes its reply to parseCaptcha instead of parseRegister. The
 * main-thread handler also drives a once-per-second countdown on the captcha button through
 * changeCaptchaView and the shared time field. A successful submit saves the returned user as
 * logged in and returns to MainActivity.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnerel.MainActivity;
import com.dalnerel.R;
import com.dalnerel.comp.CFun;
import com.dalnerel.comp.MainPreferences;
import com.dalnerel.comp.ShowDialog;
import com.dalnerel.comp.UserUtils;
import com.dalnerel.constant.StatusCode;
import com.dalnerel.entities.User;
import com.dalnerel.entities.UserInfo;
import com.dalnerel.entities.ZheStatus;
import com.dalnerel.local.UserLocal;

public class RegisterActivity extends HeaderActivity {

	private static final int HANDLER_REGISTER = 1;
	private static final int HANDLER_CAPTCHA = 2;
	private static final int HANDLER_TIME = 3;
	/**
	 * When false, the same flow resets a password, recommedCode is not read from the form, and
	 * forgotPassword is called.
	 */
	private boolean isRegister;
	/**
	 * Set on the UI thread before the worker thread starts, then read by it; phone is also stored
	 * in the saved User after success.
	 */
	private String phone, recommedCode, mCode, mobileId;
	/**
	 * Seconds left on the captcha countdown: 30 after a captcha is sent, and -1 after a successful
	 * submit so the next tick stops the countdown.
	 */
	private int time;
	private EditText etPhone, etCaptcha, etPassword, etRecommend;
	private TextView tvGetCaptcha;
	private Dialog dialog;
	private MainPreferences mainPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
	}

	private void initViews() {
		mainPreferences = new MainPreferences();
		mainPreferences.initPreferences(this);
		mCode = mainPreferences.getMCode();
		mobileId = CFun.getUUID(this);
		dialog = ShowDialog.loadingDialog(this);
		isRegister = getIntent().getBooleanExtra("isRegister", true);
		TextView tvHints = (TextView) findView(R.id.tvHints);
		Button btnSubmit = (Button) findView(R.id.btnSubmit);
		etRecommend = (EditText) findView(R.id.etRecommend);
		if (isRegister) {// 注册
			getMyTitle().setText(R.string.register);
			tvHints.setText(R.string.register_hint);
			btnSubmit.setText(R.string.register_now_register);
			etRecommend.setVisibility(View.VISIBLE);
		} else {// 忘记密码
			getMyTitle().setText(R.string.forgot);
			tvHints.setText(R.string.forgot_hint);
			btnSubmit.setText(R.string.submit);
		}
		etPhone = (EditText) findView(R.id.etPhone);
		etCaptcha = (EditText) findView(R.id.etCaptcha);
		etPassword = (EditText) findView(R.id.etPassword);
		tvGetCaptcha = (TextView) findView(R.id.tvGetCaptcha);
		tvGetCaptcha.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCaptcha();
			}
		});

	}

	// 点击注册
	public void onRegister(View view) {
		// Checks run in the order phone, captcha, password, recommend code, and stop at the first
		// failure with its own toast; e.g. a 5-character captcha with a 5-character password
		// passes the captcha check and stops at the password length check.
		phone = etPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.register_input_phone);
		} else if (phone.length() != 11) {
			showToast(R.string.register_check_phone);
		} else {
			String captcha = etCaptcha.getText().toString().trim();
			if (TextUtils.isEmpty(captcha)) {
				showToast(R.string.register_input_captcha);
			} else if (captcha.length() != 5) {
				showToast(R.string.register_check_captcha);
			} else {
				String password = etPassword.getText().toString().trim();
				if (TextUtils.isEmpty(password)) {
					showToast(R.string.register_input_password);
				} else if (password.length() < 6 || password.length() > 24) {
					showToast(R.string.register_check_password);
				} else {
					if (isRegister) {
						recommedCode = etRecommend.getText().toString().trim();
						// The recommend code is optional: empty passes, otherwise it must be 11
						// characters, the same length as a phone number.
						if (!(recommedCode.isEmpty() || recommedCode.length() == 11)) {
							showToast(R.string.register_check_recommend);
							return;
						}
					}
					loadData(password, captcha);
				}
			}
		}
	}

	// 获取验证码
	private void getCaptcha() {
		phone = etPhone.getText().toString().trim();
		// Only the length is checked here, so any 11 characters pass on the client side.
		if (TextUtils.isEmpty(phone) || phone.length() != 11) {
			showToast(R.string.register_input_phone);
		} else {
			// Blocks repeat taps while the request is in flight; changeCaptchaView(false) makes
			// the button clickable again on failure or when the countdown ends.
			tvGetCaptcha.setClickable(false);
			// An empty password and captcha turn the register or forgotPassword call into a
			// captcha request, and the reply goes to HANDLER_CAPTCHA.
			loadData("", "");
		}
	}

	// 加载数据
	private void loadData(final String password, final String captcha) {
		dialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				ZheStatus<UserInfo> zheStatus;
				if (isRegister) {
					zheStatus = new UserUtils().register(phone, password, captcha, recommedCode, mCode, mobileId);
				} else {
					zheStatus = new UserUtils().forgotPassword(phone, password, captcha, mCode);
				}
				// The empty captcha is the only thing that separates a captcha request from a
				// submit, because onRegister rejects an empty captcha before calling here.
				if (TextUtils.isEmpty(captcha)) {
					handler.sendMessage(handler.obtainMessage(HANDLER_CAPTCHA, zheStatus));
				} else {
					handler.sendMessage(handler.obtainMessage(HANDLER_REGISTER, zheStatus));
				}

			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Once the activity is finishing, no reply is applied and no countdown tick is
			// reposted, so the countdown stops here.
			if (isFinishing()) {
				dialog.dismiss();
			} else {
				switch (msg.what) {
				case HANDLER_REGISTER:
					parseRegister((ZheStatus<UserInfo>) msg.obj);
					break;
				case HANDLER_CAPTCHA:
					parseCaptcha((ZheStatus<UserInfo>) msg.obj);
					break;
				case HANDLER_TIME:
					// With time starting at 30, the ticks show 30 down to 0, 31 in all, and the
					// tick after time reaches -1 restores the button.
					if (time >= 0) {
						changeCaptchaView(true);
					} else {
						changeCaptchaView(false);
					}
					break;
				}
			}
		}
	};

	/**
	 * 改变验证码显示的内容
	 * 
	 * @param flag
	 *            标识是否获取验证码
	 */
	private void changeCaptchaView(boolean flag) {
		if (flag) {// 获取验证码
			tvGetCaptcha.setText(String.format(getString(R.string.register_second), time));
			tvGetCaptcha.setTextColor(getResources().getColor(R.color.black9));
			tvGetCaptcha.setBackgroundResource(R.drawable.bg_border_gray_shpe);
			tvGetCaptcha.setClickable(false);
			// Decrements after the text is set, so the number shown is the value before this tick.
			time--;
			// Each tick posts the next one; this chain is the whole timer, and removing pending
			// messages in onDestroy ends it.
			handler.sendEmptyMessageDelayed(HANDLER_TIME, 1000);
		} else {
			tvGetCaptcha.setText(R.string.register_get_captcha);
			tvGetCaptcha.setTextColor(getResources().getColor(R.color.orange2));
			tvGetCaptcha.setBackgroundResource(R.drawable.bg_border_orange_shpe);
			tvGetCaptcha.setClickable(true);
		}
		tvGetCaptcha.refreshDrawableState();
	}

	private void parseCaptcha(ZheStatus<UserInfo> zheStatus) {
		dialog.dismiss();
		if (zheStatus == null) {
			showToast(R.string.error_network);
		} else if (zheStatus.errStatus == StatusCode.SUCCESS) {
			// Starts the countdown; the return skips the reset below so the button stays disabled
			// while it runs.
			time = 30;
			handler.sendEmptyMessage(HANDLER_TIME);
			showToast(R.string.register_send_captcha_hint);
			return;
		} else {
			showToast(zheStatus.errRemark);
		}
		// Any failure, from the network or the server, makes the button clickable again for a
		// retry.
		changeCaptchaView(false);
	}

	private void parseRegister(ZheStatus<UserInfo> zheStatus) {
		dialog.dismiss();
		if (zheStatus == null) {
			showToast(R.string.error_network);
		} else if (zheStatus.errStatus == StatusCode.SUCCESS) {
			// Stops any running captcha countdown at its next tick.
			time = -1;
			// A success without user details is treated as an error, and the user stays on this
			// screen.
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
				// The password reset path also arrives here, so a successful reset logs the user
				// in the same way as a registration.
				UserLocal.getInstance().login(user);
				mainPreferences.setUserSex(zheStatus.attchInfo.Gendar);
				Intent intent = new Intent(this, MainActivity.class);
				// If MainActivity is already in the task, the activities above it are closed so
				// back does not return to this screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		} else {
			showToast(zheStatus.errRemark);
		}
	}

	@Override
	protected void onDestroy() {
		dialog.dismiss();
		// Drops queued replies and countdown ticks so none reaches the destroyed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}

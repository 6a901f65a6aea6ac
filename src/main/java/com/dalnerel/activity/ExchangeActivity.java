/*
 * Lets the signed-in user redeem a product for phone credit. initViews reads the product, its
 * score cost and its price from the launching Intent. onExchange checks the phone number and calls
 * UserUtils.Exchange on a worker thread. The handler then passes the result to parseExchange on
 * the main thread. On success, parseExchange deducts the cost from the stored user and shows a
 * reusable result dialog.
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
import android.widget.TextView;

import com.dalnerel.ActivityMall;
import com.dalnerel.R;
import com.dalnerel.comp.ShowDialog;
import com.dalnerel.comp.UserUtils;
import com.dalnerel.constant.StatusCode;
import com.dalnerel.entities.User;
import com.dalnerel.entities.ZheStatus;
import com.dalnerel.local.UserLocal;
import com.dalnerel.widget.MyAlertDialog;

/**
 * @Description "兑换 "
 */
public class ExchangeActivity extends HeaderActivity {

	private Dialog dialog;
	private User user;

	private EditText etPhone;
	private TextView tvMoney;

	private int productId, score;

	/**
	 * Receives the worker thread's result as message 1; once the activity is finishing it only
	 * closes the loading dialog and drops the result.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				dialog.dismiss();
			} else {
				switch (msg.what) {
				case 1:
					parseExchange((ZheStatus<Integer>) msg.obj);
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_exchange);
		initViews();

	}

	private void initViews() {
		Intent intent = getIntent();
		// Missing extras default to 0, so a launch without them sends product 0 and deducts
		// nothing.
		productId = intent.getIntExtra("productId", 0);
		score = intent.getIntExtra("score", 0);
		double money = intent.getDoubleExtra("price", 0.00);

		getMyTitle().setText(R.string.exchange_charges);
		dialog = ShowDialog.loadingDialog(this);

		etPhone = (EditText) findView(R.id.etPhone);
		tvMoney = (TextView) findView(R.id.tvMoney);
		tvMoney.setText(String.format(getString(R.string.exchange_money), money));

		user = UserLocal.getInstance().getUser();
		etPhone.setText(user.getPhone());
	}

	public void onExchange(View view) {
		final String phone = etPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.exchange_please_phone);
			return;
		}
		// Only the length is checked, so any 11 characters pass.
		if (phone.length() != 11) {
			showToast(R.string.register_check_phone);
			return;
		}
		dialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The phone number travels inside the remark text rather than as its own argument.
				ZheStatus<Integer> zheStatus = new UserUtils().Exchange(user.getId(), productId, "充值手机：" + phone);
				handler.sendMessage(handler.obtainMessage(1, zheStatus));
			}
		}).start();
	}

	private MyAlertDialog myDialog;

	private void parseExchange(final ZheStatus<Integer> zheStatus) {
		dialog.dismiss();
		if (zheStatus == null) {
			showToast(R.string.error_network);
			return;
		}

		String title, rightText, hints;
		if (zheStatus.errStatus == StatusCode.SUCCESS) {
			// Reads the score from UserLocal again rather than from the cached user field; a
			// stored 500 with a cost of 120 is saved as 380.
			int newScore = UserLocal.getInstance().getUser().getScore() - score;
			UserLocal.getInstance().setScore(newScore);

			title = getString(R.string.exchange_success);
			rightText = getString(R.string.my_gift);
			hints = getString(R.string.exchange_success_hints);
		} else {
			title = getString(R.string.exchange_fail);
			rightText = getString(R.string.exchange_get_score);

			// Codes 16 and 17 get local messages; any other failure shows the server's errRemark
			// as given.
			switch (zheStatus.errStatus) {
			case 16:
				hints = getString(R.string.exchange_fail_overdue);
				break;
			case 17:
				hints = getString(R.string.exchange_fail_late);
				break;
			default:
				hints = zheStatus.errRemark;
			}
		}
		// Built once and reused; the title, message, button text and listener are replaced on
		// every result, so the listener always sees the latest zheStatus.
		if (myDialog == null) {
			myDialog = new MyAlertDialog(this);
		}
		myDialog.setTitle(title);
		myDialog.setMessage(hints);
		myDialog.setRightButton(rightText);
		myDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.dismiss();

				// Only the right button navigates: success opens the mall's "my" section, and
				// failure opens check-in; any other button just closes the dialog.
				if (v.getId() == R.id.btnRight) {
					if (zheStatus.errStatus == StatusCode.SUCCESS) {
						Intent intent = new Intent(ExchangeActivity.this, ActivityMall.class);
						intent.putExtra("to", "my");
						startActivity(intent);
					} else {
						startActivity(new Intent(ExchangeActivity.this, CheckInActivity.class));
					}
				}
			}
		});
		myDialog.show();
	}

	@Override
	protected void onDestroy() {
		dialog.dismiss();
		// Drops any pending result so handleMessage cannot run after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();

	}

}

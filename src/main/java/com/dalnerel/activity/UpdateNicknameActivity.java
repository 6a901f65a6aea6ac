/*
 * Edits the user's nickname. The field is prefilled from the locally stored user, and onSave sends
 * the new name through changeNiceName on a worker thread. The handler updates the local user and
 * closes the screen on success.
 */
package com.dalnerel.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalnerel.R;
import com.dalnerel.comp.ShowDialog;
import com.dalnerel.comp.UserUtils;
import com.dalnerel.constant.StatusCode;
import com.dalnerel.entities.User;
import com.dalnerel.entities.ZheStatus;
import com.dalnerel.local.UserLocal;

public class UpdateNicknameActivity extends HeaderActivity {

	private String nickname;
	private EditText etNickname;
	private int uId;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_nickname);
		initViews();
	}

	private void initViews() {
		getMyTitle().setText(R.string.update_nickname);
		dialog = ShowDialog.loadingDialog(this);
		etNickname = (EditText) findView(R.id.etNickname);

		User user = UserLocal.getInstance().getUser();
		uId = user.getId();
		// A nickname equal to the phone number is not shown, so the field starts empty in that
		// case.
		if (!user.getPhone().equals(user.getNickname())) {
			etNickname.setText(user.getNickname());
		}
	}

	public void onSave(View view) {
		// Kept in a field because both the worker thread and the handler read it after this method
		// returns.
		nickname = etNickname.getText().toString().trim();

		if (TextUtils.isEmpty(nickname)) {
			showToast(R.string.update_nickname_input);
		} else {
			dialog.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					ZheStatus<Integer> zheStatus = new UserUtils().changeNiceName(uId, nickname);
					// The handler does not check the what value; every message is treated as the
					// save result.
					handler.sendMessage(handler.obtainMessage(1, zheStatus));
				}
			}).start();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			if (!isFinishing()) {
				@SuppressWarnings("unchecked")
				ZheStatus<Integer> zheStatus = (ZheStatus<Integer>) msg.obj;
				if (zheStatus == null) {
					showToast(R.string.error_network);
				} else if (zheStatus.errStatus == StatusCode.SUCCESS) {
					// Updates the local copy only after the server reports success.
					UserLocal.getInstance().setNickname(nickname);
					showToast(R.string.update_nickname_success);
					finish();
				} else {
					showToast(zheStatus.errRemark);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		dialog.dismiss();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}

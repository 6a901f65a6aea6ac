/*
 * Lets the signed-in user change their password. onSave checks the three fields, shows a loading
 * dialog and calls UserUtils.changePassword on a new thread. The result comes back as a Message to
 * handler, which runs on the main thread, closes the dialog, and then either finishes the screen
 * on success or shows the server's remark. initViews must run before onSave, since it sets the
 * fields, the dialog and uId. onDestroy clears any queued result.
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

public class UpdatePasswordActivity extends HeaderActivity{
	/**
	 * Id of the stored user, read in initViews. It stays 0 when UserLocal has no user, and that 0
	 * is what gets sent.
	 */
	private int uId;
	private EditText etOriginalPwd,etNewPwd,etAffirmPwd;
	private Dialog dialog;
	/**
	 * Built in a field initializer on the main thread, so handleMessage runs there and may touch
	 * views and the dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			// A result can arrive after finish() but before onDestroy removes queued messages;
			// this skips the toast in that case.
			if (isFinishing())
				return;
			@SuppressWarnings("unchecked")
			ZheStatus<Integer> zheStatus = (ZheStatus<Integer>) msg.obj;
			// A null status is read as a failed request rather than as a server answer.
			if (zheStatus == null) {
				showToast(R.string.error_network);
				return;
			}
			switch (zheStatus.errStatus) {
			case StatusCode.SUCCESS:
				showToast(R.string.update_password_success);
				finish();
				break;
			default:
				showToast(zheStatus.errRemark);
				break;
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		initViews();
	}
	
	private void initViews() {
		getMyTitle().setText(R.string.update_password);
		this.etOriginalPwd=(EditText)findView(R.id.etOriginalPwd);
		this.etNewPwd=(EditText)findView(R.id.etNewPwd);
		this.etAffirmPwd=(EditText)findView(R.id.etAffirmPwd);
		dialog = ShowDialog.loadingDialog(this);
		User user=UserLocal.getInstance().getUser();
		if (user!=null) {
			this.uId=user.getId();
		}
	}

	public void onSave(View view){
		final String originalPwd=etOriginalPwd.getText().toString().trim();
		if (TextUtils.isEmpty(originalPwd)) {
			showToast(R.string.update_password_input_original_pwd);
		return;
		}
		// Lengths are counted after trim and must be 6 to 24 inclusive: 5 characters is rejected
		// and 24 is accepted.
		if (originalPwd.length()<6||originalPwd.length()>24) {
			showToast(R.string.update_password_check_original_pwd);
			return;
		}
		final String newPwd=etNewPwd.getText().toString().trim();
		if (TextUtils.isEmpty(newPwd)) {
			showToast(R.string.update_password_input_new_pwd);
			return;
		}
		if (newPwd.length()<6||newPwd.length()>24) {
			showToast(R.string.update_password_check_new_pwd);
			return;
		}
		String affirmPwd=etAffirmPwd.getText().toString().trim();
		if (TextUtils.isEmpty(affirmPwd)) {
		showToast(R.string.update_password_input_affirm);	
		return;
		}
		if (!newPwd.equals(affirmPwd)) {
			showToast(R.string.update_password_check_affirm_pwd);
			return;
		}
		dialog.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ZheStatus<Integer> zheStatus=new UserUtils().changePassword(uId, originalPwd, newPwd);
				handler.sendMessage(handler.obtainMessage(1, zheStatus));
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		dialog.dismiss();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	

	

}

/*
 * Lets the user pick a gender with two toggles that work as a single choice and saves it. Saving
 * writes the code (2 for the man button, 0 otherwise) to preferences and
 * MApplication.currentUserSex. A logged-in user's choice is then sent to the server on a
 * background thread. The handler applies the reply, while a user with no id closes the screen
 * right away with result 0.
 */
package com.dalnerel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dalnerel.comp.MainPreferences;
import com.dalnerel.comp.ShowDialog;
import com.dalnerel.comp.UserUtils;
import com.dalnerel.constant.StatusCode;
import com.dalnerel.entities.User;
import com.dalnerel.entities.ZheStatus;
import com.dalnerel.local.UserLocal;

@SuppressLint("HandlerLeak")
public class PersonActivity extends Activity {
	RadioButton btnGirl, btnMan;
	private MainPreferences mPreferences;
	private Dialog dialog;
	/**
	 * Stays 0 when no user is stored, which makes Save skip the server call.
	 */
	private int uId;
	private User user;
	/**
	 * Only a status of 200 stores attchInfo (the head portrait for the new role) and closes with
	 * result 0. Any other status toasts errRemark and keeps the screen open. A null status only
	 * dismisses the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			@SuppressWarnings("unchecked")
			ZheStatus<String> zheStatus = (ZheStatus<String>) msg.obj;
			if (zheStatus != null && zheStatus.errStatus == StatusCode.SUCCESS) {
				UserLocal.getInstance().setHeadportraitUrl(zheStatus.attchInfo);
				PersonActivity.this.setResult(0);
				PersonActivity.this.finish();
			} else if (zheStatus != null) {
				Toast.makeText(PersonActivity.this, zheStatus.errRemark, Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layer_select_id);

		mPreferences = new MainPreferences();
		mPreferences.initPreferences(this);
		user = UserLocal.getInstance().getUser();
		if (user != null) {
			uId = user.getId();
		}
		int userSex = mPreferences.getUserSex();

		btnGirl = (RadioButton) findViewById(R.id.btn_girl);
		btnMan = (RadioButton) findViewById(R.id.btn_man);
		dialog = ShowDialog.loadingDialog(this);

		// Both toggles start unchecked with their plain backgrounds before the stored value
		// selects one.
		this.clearGroup();

		// A stored 1 leaves both toggles unchecked; pressing Save without picking then stores 0,
		// since only a checked man toggle gives 2.
		if (userSex == 1) {

		} else if (userSex == 2) {
			this.btnMan.setChecked(true);
			this.btnMan.setBackgroundResource(R.drawable.id_man);
		} else {
			this.btnGirl.setChecked(true);
			this.btnGirl.setBackgroundResource(R.drawable.id_girl);
		}

		this.btnGirl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonActivity.this.clearGroup();
				PersonActivity.this.btnGirl.setChecked(true);
				PersonActivity.this.btnGirl.setBackgroundResource(R.drawable.id_girl);
			}
		});

		this.btnMan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonActivity.this.clearGroup();
				PersonActivity.this.btnMan.setChecked(true);
				PersonActivity.this.btnMan.setBackgroundResource(R.drawable.id_man);
			}
		});

		Button btnSave = (Button) findViewById(R.id.btn_submit);
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Girl maps to 0, not 1, so the saved code is either 2 or 0.
				int sex = PersonActivity.this.btnMan.isChecked() ? 2 : 0;
				PersonActivity.this.mPreferences.setUserSex(sex);
				MApplication.currentUserSex = sex;

				if (uId > 0) {
					// Copied into a final local so the anonymous Runnable can capture it.
					final int gendar = sex;
					PersonActivity.this.dialog.show();
					new Thread(new Runnable() {

						@Override
						public void run() {
							ZheStatus<String> zheStatus = new UserUtils().changeGendar(uId, gendar);
							// The handler ignores the message code 1 and reads only the ZheStatus
							// in obj.
							PersonActivity.this.handler.sendMessage(PersonActivity.this.handler.obtainMessage(1,
									zheStatus));
						}
					}).start();
				} else {
					PersonActivity.this.setResult(0);
					PersonActivity.this.finish();
				}
			}
		});
	}

	/**
	 * Unchecks both toggles and restores their plain backgrounds; each click calls it first so
	 * that only one toggle stays selected.
	 */
	private void clearGroup() {
		this.btnGirl.setChecked(false);
		this.btnMan.setChecked(false);

		this.btnGirl.setBackgroundResource(R.drawable.id_girl_nor_bg);
		this.btnMan.setBackgroundResource(R.drawable.id_man_nor_bg);
	}
}

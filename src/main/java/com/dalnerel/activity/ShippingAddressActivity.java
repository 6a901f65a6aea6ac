/*
 * Adds, edits or deletes one shipping address. A "userAddress" extra puts the screen in edit mode,
 * fills the fields from that object and keeps the delete button; without it the delete button is
 * hidden and isAdd is set. Save and delete each run a UserUtils call on a worker thread and post
 * the result to the handler. The handler shows a toast and, on success, sets RESULT_CODE and
 * finishes so the caller can reload its list.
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

import com.dalnerel.R;
import com.dalnerel.comp.ShowDialog;
import com.dalnerel.comp.UserUtils;
import com.dalnerel.constant.StatusCode;
import com.dalnerel.entities.UserAddress;
import com.dalnerel.entities.ZheStatus;
import com.dalnerel.local.UserLocal;
import com.dalnerel.widget.MyAlertDialog;

/**
 * 收货地址
 */
public class ShippingAddressActivity extends HeaderActivity {

	public static final int HANDLER_PARSE_SAVE = 1;
	public static final int HANDLER_PARSE_DELETE = 2;
	/**
	 * ShippingAddressListActivity reloads its list only when it receives this result code.
	 */
	public static final int RESULT_CODE = 200;

	private Dialog dialog;
	/**
	 * Picks the success toast after a save; both add and edit send the address through
	 * createUserAddress.
	 */
	private boolean isAdd;
	private EditText etName, etPhone, etAddress, etPostcode;
	/**
	 * In edit mode this is the object deserialized from the intent, changed in place on save; it
	 * also supplies the Id for deletion.
	 */
	private UserAddress userAddress;
	private int uId;
	private MyAlertDialog myAlertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipping_address);
		initViews();
	}

	private void initViews() {
		uId = UserLocal.getInstance().getUser().getId();
		getMyTitle().setText(R.string.shipping_address);
		dialog = ShowDialog.loadingDialog(this);
		etName = (EditText) findView(R.id.etName);
		etPhone = (EditText) findView(R.id.etPhone);
		etAddress = (EditText) findView(R.id.etAddress);
		etPostcode = (EditText) findView(R.id.etPostcode);
		// 如果是编辑
		Intent intent = getIntent();
		if (intent.hasExtra("userAddress")) {
			isAdd = false;
			userAddress = (UserAddress) intent.getSerializableExtra("userAddress");
			etName.setText(userAddress.ContactName);
			etPhone.setText(userAddress.ContactMobile);
			etAddress.setText(userAddress.Address);
			etPostcode.setText(userAddress.PostCode);
		} else {
			// Hiding delete when adding matters because onDelete reads userAddress.Id, and
			// userAddress is only filled from the intent in edit mode.
			findView(R.id.btnDelete).setVisibility(View.GONE);
			isAdd = true;
		}

	}

	// 保存
	public void onAdd(View view) {
		// Fields are checked in the order name, phone (11 characters), address, postcode (exactly
		// 6 characters); the first failure shows its toast and nothing is sent.
		String name = etName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToast(R.string.shipping_address_name_check);
		} else {
			String phone = etPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				showToast(R.string.shipping_address_phone_check);
			} else if (phone.length() != 11) {
				showToast(R.string.register_check_phone);
			} else {
				String address = etAddress.getText().toString().trim();
				if (TextUtils.isEmpty(address)) {
					showToast(R.string.shipping_address_address_check);
				} else {
					String postcode = etPostcode.getText().toString().trim();
					if (TextUtils.isEmpty(postcode)) {
						showToast(R.string.shipping_address_postcode_check);
					} else if (postcode.length() != 6) {
						showToast(R.string.shipping_address_postcode_check2);
					} else {

						dialog.show();
						if (isAdd) {
							// In edit mode the existing object keeps its Id while its four fields
							// are overwritten.
							userAddress = new UserAddress(name, phone, address, postcode);
						} else {
							userAddress.ContactName = name;
							userAddress.ContactMobile = phone;
							userAddress.PostCode = postcode;
							userAddress.Address = address;
						}
						new Thread(new Runnable() {

							@Override
							public void run() {
								ZheStatus<Integer> zheStatus = new UserUtils().createUserAddress(userAddress, uId);
								handler.sendMessage(handler.obtainMessage(HANDLER_PARSE_SAVE, zheStatus));
							}
						}).start();
					}
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed for every reply, even when the activity is
			// finishing.
			dialog.dismiss();
			if (!isFinishing()) {
				if (msg.obj == null) {
					showToast(R.string.error_network);
				} else {
					@SuppressWarnings("unchecked")
					ZheStatus<Integer> zheStatus = (ZheStatus<Integer>) msg.obj;
					if (zheStatus.errStatus == StatusCode.SUCCESS) {
						// Delete is checked first, then add or edit by isAdd; e.g. a successful
						// save of an address opened from the list shows the edit message.
						if (msg.what == HANDLER_PARSE_DELETE) {
							showToast(R.string.shipping_address_delete_success);
						} else if (isAdd) {
							showToast(R.string.shipping_address_add_success);
						} else {
							showToast(R.string.shipping_address_edit_success);
						}
						// Tells the caller to refresh before this screen closes.
						setResult(RESULT_CODE);
						finish();
					} else {
						showToast(zheStatus.errRemark);
					}
				}
			}
		}
	};

	public void onDelete(View view) {
		// The confirmation dialog is built once and reused on later taps.
		if (myAlertDialog == null) {
			myAlertDialog = new MyAlertDialog(this);
			myAlertDialog.setTitle("确定删除该收货地址？");
			myAlertDialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myAlertDialog.dismiss();
					// Any other button only closes the dialog; only btnRight starts the deletion.
					if (v.getId() == R.id.btnRight) {
						dialog.show();
						new Thread(new Runnable() {

							@Override
							public void run() {
								ZheStatus<Integer> zheStatus = new UserUtils().deleteUserAddress(userAddress.Id, uId);
								handler.sendMessage(handler.obtainMessage(HANDLER_PARSE_DELETE, zheStatus));
							}
						}).start();
					}
				}
			});
		}
		myAlertDialog.show();
	}

	@Override
	protected void onDestroy() {
		dialog.dismiss();
		// Discards replies still in the queue so the handler does not act after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}

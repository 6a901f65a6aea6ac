/*
 * Shows the user's shipping addresses in a list. The list is loaded on a worker thread by
 * getUserAddress and handed to the main-thread handler. Tapping a row opens
 * ShippingAddressActivity for that address, and the add button opens it empty, both with
 * REQUEST_CODE. When that screen returns its RESULT_CODE, onActivityResult posts HANDLER_LOAD_DATA
 * so the list is fetched again.
 */
package com.dalnerel.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalnerel.R;
import com.dalnerel.comp.CommonAdapter;
import com.dalnerel.comp.ShowDialog;
import com.dalnerel.comp.UserUtils;
import com.dalnerel.comp.ViewHolder;
import com.dalnerel.entities.UserAddress;
import com.dalnerel.entities.ZheStatus;
import com.dalnerel.local.UserLocal;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表
 */
public class ShippingAddressListActivity extends HeaderActivity {
	private final int REQUEST_CODE = 100;
	private Dialog dialog;
	private CommonAdapter<UserAddress> adapter;
	private int uId;
	private static final int HANDLER_LOAD_DATA = 1;
	private static final int HANDLER_PARSE_DATA = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipping_address_list);
		initViews();
	}

	private void initViews() {
		getMyTitle().setText(R.string.shipping_address);
		dialog = ShowDialog.loadingDialog(this);
		uId = UserLocal.getInstance().getUser().getId();
		adapter = new CommonAdapter<UserAddress>(this, R.layout.list_shipping_address_item) {

			@Override
			public void convert(ViewHolder helper, UserAddress item) {
				helper.setText(R.id.tvName, item.ContactName);
				helper.setText(R.id.tvPhone, item.ContactMobile);
				helper.setText(R.id.tvAddress, item.Address);
			}
		};
		ListView listView = (ListView) findView(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ShippingAddressListActivity.this, ShippingAddressActivity.class);
				// Passes the row's object as a Serializable extra; the presence of this extra puts
				// the next screen in edit mode.
				intent.putExtra("userAddress", (Serializable) adapter.getItem(position));
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		loadData();
	}

	// 加载数据
	private void loadData() {
		dialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The result is untyped: null means no response, a ZheStatus carries a server
				// error, and anything else is taken as the address list.
				Object object = new UserUtils().getUserAddress(uId);
				handler.sendMessage(handler.obtainMessage(HANDLER_PARSE_DATA, object));
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A finishing activity only closes the dialog and ignores the data.
			if (isFinishing()) {
				dialog.dismiss();
			} else {
				switch (msg.what) {
				case HANDLER_LOAD_DATA:
					loadData();
					break;
				case HANDLER_PARSE_DATA:
					parseData(msg.obj);
					break;
				}
			}
		}
	};

	@SuppressWarnings("unchecked")
	private void parseData(Object object) {
		// The dialog is dismissed after all three branches.
		if (object == null) {
			showToast(R.string.error_network);
		} else if (object instanceof ZheStatus) {
			ZheStatus<Integer> zheStatus = (ZheStatus<Integer>) object;
			showToast(zheStatus.errRemark);
		} else {
			List<UserAddress> addresses = (List<UserAddress>) object;
			// Replaces the adapter contents and redraws the list with the fresh data.
			adapter.setData(addresses);
			adapter.notifyDataSetChanged();
		}
		dialog.dismiss();
	}

	// 添加收货地址
	public void onAdd(View view) {
		startActivityForResult(new Intent(this, ShippingAddressActivity.class), REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other results, such as backing out of the edit screen, leave the list unchanged.
		if (requestCode == REQUEST_CODE && resultCode == ShippingAddressActivity.RESULT_CODE) {
			// The reload goes through the handler, which calls loadData on the main thread.
			handler.sendEmptyMessage(HANDLER_LOAD_DATA);
		}
	}

	@Override
	protected void onDestroy() {
		dialog.dismiss();
		// Also cancels a pending reload message.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}

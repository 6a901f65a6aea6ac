/*
 * Shows how many users the signed-in user has recommended, and offers two ways to invite more: a
 * WeChat chat share and a prefilled SMS. onCreate wires both buttons and builds a Handler on the
 * main thread. Then, if a local user exists, it starts a background thread that asks UserUtils for
 * the count. The worker stores the count in the shared field totalUser and posts message 0. The
 * handler reads that field and writes it to the total TextView, so the handler must exist before
 * the thread starts.
 */
package com.dalnerel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalnerel.activity.HeaderActivity;
import com.dalnerel.comp.CFun;
import com.dalnerel.comp.UserUtils;
import com.dalnerel.constant.StatusCode;
import com.dalnerel.entities.User;
import com.dalnerel.entities.ZheStatus;
import com.dalnerel.local.UserLocal;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class ActivityCmdUser extends HeaderActivity {
	
	private Context context;
	private IWXAPI api;

	private Handler handler;

	private TextView tvTotalUser;


	/**
	 * Written by the worker thread just before it posts message 0, and read by the handler only
	 * after that message arrives.
	 */
	private int totalUser;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifen_recommend);
		getMyTitle().setText(R.string.my_recommenduser);
		
		context = this;
		
		// Created with the app id from MApplication; sendWXHY later sends its share request
		// through this object.
		api = WXAPIFactory.createWXAPI(this, MApplication.WX_APP_ID);

		tvTotalUser = (TextView) findViewById(R.id.tvScoreTotal);
		//微信邀请好友/
		Button btnShareWX = (Button)findViewById(R.id.btnShareWeiXinHaoYou);
		Button btnShareSms = (Button)findViewById(R.id.btnShareSms);

		
	btnShareWX.setOnClickListener(new View.OnClickListener() { 
	    @Override 
	    public void onClick(View view) { 
	    	sendWXHY();
	    }
	});
	
	btnShareSms.setOnClickListener(new View.OnClickListener() { 
	    @Override 
	    public void onClick(View view) { 
	    	// The intent asks a messaging app to compose, with the sms_body extra as the prefilled
	    	// text, and is started with request code 1002.
	    	Uri smsToUri = Uri.parse("smsto:");
			Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
			sendIntent.putExtra("sms_body", "全网超值正品特卖，真正值得买的1-5折畅销商品。来自天猫、亚马逊、京东、一号店、当当，最新上线的特卖商品。下载：http://shop.example/m" ); 
			sendIntent.setType("vnd.android-dir/mms-sms");
			startActivityForResult(sendIntent, 1002);
	    }
	});
	

		// Built in onCreate on the main thread, so handleMessage runs where setting the TextView
		// is allowed; it ignores the message content and just shows totalUser.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				tvTotalUser.setText(String.valueOf(totalUser));			}
		};

		// With no local user nothing is fetched, and the count keeps the layout's own text.
		User cUser = UserLocal.getInstance().getUser();
		if (cUser != null)
			GetTotalUser(cUser.getId());
	}

	private void GetTotalUser(final int uId) {
		// For ids of zero or below, no thread is started and no request is made.
		if (uId > 0) {
			try {
				Runnable runnable = new Runnable() {
					public void run() {
						try {
							ZheStatus<Integer> cont = new UserUtils()
									.GetUserCmdTotal(uId);
							// Only a non-null result with SUCCESS status updates the count; a
							// failed status or an exception leaves the shown value unchanged, with
							// no message to the user.
							if (cont != null && cont.errStatus == StatusCode.SUCCESS) {
								totalUser = cont.attchInfo;
								handler.sendMessage(handler.obtainMessage(0));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};

				new Thread(runnable).start();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds a WeChat webpage message with a fixed link, title and description and the launcher
	 * icon as thumbnail, then sends it to a single chat (WXSceneSession) through api.
	 */
	private void sendWXHY() {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://shop.example/m";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "下载半价特卖赢取话费";
		msg.description = "全网超值正品特卖，真正值得买的1-5折畅销商品。来自天猫、亚马逊、京东、一号店、当当，最新上线的特卖商品。";

		msg.thumbData = CFun.getImageByte(context,R.drawable.ic_launcher);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;

		api.sendReq(req);
	}

	/**
	 * Appends the current milliseconds to type, e.g. "webpage" with 123 ms gives "webpage123"; a
	 * null type gives only the digits. Two calls differ unless they fall in the same millisecond.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

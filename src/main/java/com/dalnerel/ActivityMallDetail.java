/*
 * Shows one points-mall product built from the intent extras, and lets the signed-in user exchange
 * points for it. When the exchange button is pressed, giveClass 1 hands off to ExchangeActivity.
 * Any other class calls UserUtils.Exchange on a worker thread, which stores the result in
 * zheStatus and posts message 0 so the handler can show it in a dialog. On success the local score
 * drops by the product's score and the dialog leads to the user's exchanges in ActivityMall; on
 * failure it leads to CheckInActivity. onResume reloads the user id and score, and enables the
 * button only when the user can afford the product and stock remains.
 */
package com.dalnerel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnerel.activity.CheckInActivity;
import com.dalnerel.activity.ExchangeActivity;
import com.dalnerel.activity.HeaderActivity;
import com.dalnerel.activity.LoginActivity;
import com.dalnerel.comp.ShowDialog;
import com.dalnerel.comp.UserUtils;
import com.dalnerel.constant.StatusCode;
import com.dalnerel.entities.User;
import com.dalnerel.entities.ZheStatus;
import com.dalnerel.local.UserLocal;
import com.dalnerel.widget.MyAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ActivityMallDetail extends HeaderActivity {
	private int productId;//商品Id
	/**
	 * Keeps the default of 1 when the intent has no "giveClass" extra.
	 */
	private int giveClass = 1;//兑换类型
	private int total;//库存
	private int score;//积分
	/**
	 * 0 means no user. refreshData sets it from UserLocal on each resume, and the exchange button
	 * checks it.
	 */
	private int uId = 0;
	private int totalScore = 0;
	
	private Dialog dlog;
	private MyAlertDialog myDialog;
	
	private Button buttonExchange;
	private TextView userTotalScore;
	
	private DisplayImageOptions options;
	/**
	 * Written by the worker in exchangeProduct and read on the UI thread after message 0; null is
	 * reported as a network error.
	 */
	private ZheStatus<Integer> zheStatus;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// Once the activity is finishing, the result dialog is not shown; only the loading
			// dialog is dismissed.
			if (ActivityMallDetail.this.isFinishing()) {
				dlog.dismiss();
			}else{
				if(msg.what == 0){
					showExchangeResult();
				}
			}
		}
	};

	/** Called when the activity is first created. */	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jifen_info);
        getMyTitle().setText(R.string.score_store);
        
        options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.jky_bg)
		.showImageForEmptyUri(R.drawable.jky_bg)
		.showImageOnFail(R.drawable.jky_bg)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT) 
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
        
        Intent mintent = getIntent();
        
        // Missing extras default to 0, so a product opened without "total" gets the ended status
        // and its button stays disabled.
        productId = mintent.getIntExtra("id", 0);
        giveClass = mintent.getIntExtra("giveClass", giveClass);
        String strName = mintent.getStringExtra("name");
        String imgU = mintent.getStringExtra("imgU");
        
        total= mintent.getIntExtra("total", 0);
        final double	 oldPrice = mintent.getDoubleExtra("oldprice", 0.0);
        score = mintent.getIntExtra("score", 0);
        
        ImageView productImg = (ImageView)findViewById(R.id.ProducImgUrl);
        TextView productName = (TextView)findViewById(R.id.ProducName);
        TextView productScore = (TextView)findViewById(R.id.yuan);
        TextView productOldPrice = (TextView)findViewById(R.id.priceOld);
        TextView productRemainder = (TextView)findViewById(R.id.tvRemainder);
        TextView tvStatus = (TextView)findViewById(R.id.tvStatus);
        userTotalScore = (TextView)findViewById(R.id.tvTotalScore);
        
        productName.setText(strName);
        productScore.setText(String.format(getString(R.string.mall_score), score));
        productOldPrice.setText(String.format(getString(R.string.mall_price), oldPrice));
        productRemainder.setText(String.format(getString(R.string.mall_remainder), total));
        ImageLoader.getInstance().displayImage(imgU, productImg, options);
        
        // Zero stock gets the gray status style; any other value, negative included, gets the red
        // one.
        if(total == 0){
        	tvStatus.setBackgroundResource(R.drawable.btn_circle_light_gray);
        	tvStatus.setText("已结束");
        	tvStatus.setTextColor(getResources().getColor(R.color.black9));
        }else{
        	tvStatus.setBackgroundResource(R.drawable.btn_circle_light_red);
        	tvStatus.setText("换购中");
        	tvStatus.setTextColor(getResources().getColor(R.color.mall_status_red));
        }
        
        buttonExchange = (Button)findViewById(R.id.btnExchange);
        buttonExchange.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// uId reflects the user at the last resume, so a user who logs in through
				// LoginActivity has the id set on returning here.
				if(uId > 0){
					// Class 1 passes the score, product id and price to ExchangeActivity and
					// leaves the exchange to it; other classes exchange directly here behind the
					// loading dialog.
					if(giveClass == 1){
						Intent intent = new Intent(ActivityMallDetail.this, ExchangeActivity.class);
						intent.putExtra("score", score);
						intent.putExtra("productId", productId);
						intent.putExtra("price", oldPrice);
						startActivity(intent);
					}else{
						dlog.show();
						exchangeProduct();
					}
				}else{
					startActivity(new Intent(ActivityMallDetail.this, LoginActivity.class));
				}
			}
		});
        
        // Created at the end of onCreate, after the click listener that uses it; clicks only
        // arrive once onCreate has returned.
        dlog = ShowDialog.createLoadingDialog(this,"");
    }

	@Override
	protected void onResume() {
		refreshData();
		super.onResume();
	}
	
	private void refreshData() {
		User cUser = UserLocal.getInstance().getUser();
		if (cUser != null) {
			uId = cUser.getId();
			totalScore = cUser.getScore();						
		} else {
			uId = 0;
			totalScore = 0;
		}
		userTotalScore.setText("您当前的积分是："+totalScore);
		// Enabled only when the user's points cover the product and stock is above zero. For
		// example, 80 points against a score of 100 leaves it disabled. A signed-out user has 0
		// points, so only a zero-score product in stock can reach the login branch.
		buttonExchange.setEnabled(totalScore >= score && total > 0 ? true : false);
	}
	
	private void exchangeProduct() {
		new Thread(new Runnable(){

			@Override
			public void run() {
				// Runs off the UI thread; the message is posted after Exchange returns, whether
				// its result is null or not.
				zheStatus = new UserUtils().Exchange(uId, productId);
				handler.sendMessage(handler.obtainMessage(0));
			}}).start();
	}
	
	private void showExchangeResult(){
		dlog.dismiss();
		if(zheStatus == null){
			showToast(R.string.error_network);
		}else{
			String title, buttonText, message;
			if(zheStatus.errStatus == StatusCode.SUCCESS){
				// Subtracts locally instead of fetching again, then refreshData reads the new
				// balance for the text and button; e.g. 500 points minus a score of 120 leaves
				// 380.
				UserLocal.getInstance().setScore(UserLocal.getInstance().getUser().getScore() - score);
				refreshData();
				
				title = getString(R.string.exchange_success);
				buttonText = getString(R.string.my_gift);
				message = getString(R.string.exchange_success_hints);
			}else{
				title = getString(R.string.exchange_fail);
				buttonText = getString(R.string.exchange_get_score);
				
				// Status codes 16 and 17 have their own strings; any other failure shows the
				// server's errRemark as given.
				switch(zheStatus.errStatus){
				case 16:
					message = getString(R.string.exchange_fail_overdue);
					break;
				case 17:
					message = getString(R.string.exchange_fail_late);
					break;
				default:
					message = zheStatus.errRemark;
					break;
				}
			}
			
			// The dialog is built once and reused, with title, message, button text and listener
			// set again for each result.
			if(myDialog == null)
				myDialog = new MyAlertDialog(this);
			myDialog.setTitle(title);
			myDialog.setMessage(message);
			myDialog.setRightButton(buttonText);
			myDialog.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					myDialog.dismiss();
					int id = v.getId();
					// Only the right button navigates: after success it opens ActivityMall on the
					// exchanges tab through the "to"="my" extra, and after failure it opens
					// CheckInActivity.
					if(id == R.id.btnRight){
						if(zheStatus.errStatus == StatusCode.SUCCESS){
							Intent intent = new Intent(ActivityMallDetail.this, ActivityMall.class);
							intent.putExtra("to", "my");
							startActivity(intent);
						}else{
							startActivity(new Intent(ActivityMallDetail.this, CheckInActivity.class));																									
						}
					}
				}
			});
			myDialog.show();
		}
	}
	
	@Override
	protected void onDestroy() {
		dlog.dismiss();
		// Drops any pending result message, so the handler does not run against a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}

/*
 * Shows a product page, taken from the launching intent's "producturl", in a WebView and adds
 * native controls around it: a close button, a bottom bar that can be toggled, a collect toggle
 * and a share dialog for SMS or WeChat. onCreate reads the extras, configures the WebView, starts
 * the load through openBrowser and then wires the buttons. Collect requests and the WeChat
 * thumbnail download run on plain threads and report back through the handler field by message
 * code: 0 and 1 for sharing, 7 for collect. After each page finishes, injected scripts hide page
 * banners and the loading dialog is dismissed two seconds later. webSite and shareText are set
 * only when "webid" is non-empty, and only then is the share button visible.
 */
package com.dalnerel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnerel.comp.HttpImage;
import com.dalnerel.comp.MainPreferences;
import com.dalnerel.comp.ProductUtils;
import com.dalnerel.comp.ShowDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

public class ContentActivity extends Activity {
	/**
	 * Base for shared links; when "webid" is non-empty, onCreate appends "/" + webid, e.g.
	 * ".../shop.example" + "/go.aspx?id=42".
	 */
	private String webSite= "http://www.shop.example";
	private WebView webView;
	private ProgressBar pbLoading;
	String mCode;
	String url;
	private Dialog dlog;
	private String pId;
	private Context context;
	private Dialog shareDialog;
	private IWXAPI api; 
	/**
	 * Thumbnail bytes written by the WeChat share worker thread and read by sendWXHY on the main
	 * thread once message 1 arrives.
	 */
	private byte[] imgByte; 
	private String productname;
	/**
	 * Holds the product name, a space and the full webSite link, and is the body sendSMS places in
	 * the message; it stays null when webid is empty.
	 */
	private String shareText;
	private String imgUrl;
	private RelativeLayout totalPanel;
	private Button btnShow;
	private Button btnCollect;
	private Drawable dLeftOn;
	private Drawable dLeftOff;
	private String pPrice;
	/**
	 * Used to read mCode, to check the stored collect list in haveCollect and to record each
	 * collect toggle.
	 */
	MainPreferences m = new MainPreferences();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		this.context = this;
		api = WXAPIFactory.createWXAPI(this, MApplication.WX_APP_ID);
		m.initPreferences(this);
		mCode = m.getMCode();
		totalPanel = (RelativeLayout) findViewById(R.id.bottom_side);
		btnShow = (Button) findViewById(R.id.showBar);
		btnShow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (totalPanel.getVisibility() == View.GONE){
					totalPanel.setVisibility(View.VISIBLE);
				}else{
					totalPanel.setVisibility(View.GONE);
				}
			}
		});
		 
		Intent mintent = getIntent();//getIntent将该项目中包含的原始intent检索出来，将检索出来的intent赋值给一个Intent类型的变量intent 
		// pid and webid are dereferenced below without a null check, so the launching intent must
		// supply both; "" means no product id or no share link.
		url=mintent.getStringExtra("producturl");
		productname=mintent.getStringExtra("Productname");
		String needShowPrice = mintent.getStringExtra("showprice");
		String webId=mintent.getStringExtra("webid");
		imgUrl=mintent.getStringExtra("imgurl");
		pId=mintent.getStringExtra("pid");
		pPrice=mintent.getStringExtra("pprice");
		TextView tv_productname = (TextView) findViewById(R.id.content_Productname);
		dlog = ShowDialog.createLoadingDialog(this);
		// The price dialog replaces the plain loading dialog only when there is a product id and
		// showprice is present and not "0". For example, showprice "0" keeps the plain dialog.
		// Whichever dialog ends up in dlog is the one the page-finished callback dismisses.
		if (!pId.equals("") && needShowPrice!= null && !needShowPrice.equals("0")){
			dlog.dismiss();
			dlog = ShowDialog.createLoadingDialogPrice(this, needShowPrice);
		}
		Button Btnclose = (Button) findViewById(R.id.contentclose);
		Btnclose.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		webView =(WebView) findViewById(R.id.webView);
		
		// JavaScript must stay enabled because the banner-hiding code injected after each page
		// load is passed as javascript: URLs.
		webView.getSettings().setJavaScriptEnabled(true);  
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); 
		//缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		//自适应屏幕
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		//x轴滚动条
		webView.setHorizontalScrollBarEnabled(false); 
		//设置请求信息
		String USER_AGENT_STRING = webView.getSettings().getUserAgentString()+" Rong/2.0";
		webView.getSettings().setUserAgentString(USER_AGENT_STRING);
		//设置允许访问文件
		webView.getSettings().setAllowFileAccess(true);
		//禁止缩放
		webView.getSettings().setSupportZoom(false);
		//DOM 存储
		webView.getSettings().setDomStorageEnabled(true);
		//启用插件
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		//视口与缩放控件
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);


		webView.setWebChromeClient(new MyChromeClient());
		webView.requestFocus();

		// Must come after the findViewById calls and the dlog setup: the chrome client writes to
		// pbLoading, and the page-finished callback dismisses dlog.
		openBrowser();
		if (pId.equals("")){
			this.btnShow.setVisibility(View.GONE);
		}
		btnCollect=(Button) findViewById(R.id.btn_love);
		dLeftOn = getResources().getDrawable(R.drawable.love_on);
		dLeftOff = getResources().getDrawable(R.drawable.love_nm);
		// Bounds are required because setCompoundDrawables uses each drawable's existing bounds
		// rather than sizing it.
		dLeftOn.setBounds(0, 0, dLeftOn.getMinimumWidth(), dLeftOn.getMinimumHeight());//设置边界
		dLeftOff.setBounds(0, 0, dLeftOff.getMinimumWidth(), dLeftOff.getMinimumHeight());//设置边界
		// Starts the button in the stored state: tag 1 with the on icon when pId is already
		// collected, otherwise tag 0. The tag is a boxed Integer, so the later equals(1) checks
		// compare boxed values.
		if (this.haveCollect(pId)){
			//已经收藏
			btnCollect.setTag(1);
			btnCollect.setCompoundDrawables(dLeftOn, null, null, null);
		}else{
			//未收藏
			btnCollect.setTag(0);
			btnCollect.setCompoundDrawables(dLeftOff, null, null, null);
		}

		btnCollect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The network call runs off the UI thread; the tag is read there, and the UI is
				// only updated later on the handler, so the button stays disabled until then.
				btnCollect.setEnabled(false);
				new Thread(new Runnable() {
					public void run() {
						// Tag 1 means the product is already collected, so the request passes 0 to
						// remove it; tag 0 passes 1 to add it. Message 7 is posted after the
						// request returns in both cases.
						if (btnCollect.getTag().equals(1)){
							//取消收藏
							new ProductUtils().CollectProduct(pId, pPrice, mCode, 0);
						} else {
							//保存收藏
							new ProductUtils().CollectProduct(pId, pPrice, mCode, 1);
						}
						handler.sendMessage(handler.obtainMessage(7));
					}
				}).start();
			}
		});

		// Assigned here but used only by click handlers and their worker threads, which run after
		// onCreate returns, so the field is set by then. Because it is created on the main thread,
		// its messages are handled there, where views may be touched.
		this.handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Sent when the thumbnail fetch threw: shares a text message instead of a web page
				// card.
				case 0:
					sendWXHYTxt();     
					// 分享完毕
					if (!isFinishing()) {
						shareDialog.dismiss();
					}
					break;
				// Sent when imgByte holds the downloaded thumbnail: shares a web page card.
				case 1:
					sendWXHY();     
					// 分享完毕
					if (!isFinishing()) {
						shareDialog.dismiss();
					}
					break;
				// Sets tag, icon and the MainPreferences record to the opposite of the tag the
				// worker read. That tag is unchanged because the button stayed disabled. For
				// example, tag 1 becomes 0, shows the off icon and shows the cancel toast.
				case 7:
					btnCollect.setEnabled(true);
					MApplication.productClassFirstList.remove("mecollect");
					if (btnCollect.getTag().equals(1)){
						btnCollect.setTag(0);
						btnCollect.setCompoundDrawables(dLeftOff, null, null, null);
						m.setCollectProduct(pId, 0);
						Toast.makeText(ContentActivity.this, "已取消收藏", Toast.LENGTH_SHORT).show();
					} else {
						btnCollect.setTag(1);
						btnCollect.setCompoundDrawables(dLeftOn, null, null, null);
						m.setCollectProduct(pId, 1);
						Toast.makeText(ContentActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
					}

				}
			}
		};

		Button btnShare = (Button) findViewById(R.id.shareBtn);
		btnShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new dialog is inflated on every tap, and shareDialog points at the latest one,
				// which the SMS listener and handler messages 0 and 1 dismiss.
				RelativeLayout sharePanel=(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.activity_share, null).findViewById(R.id.showShare);
				shareDialog = new Dialog(context,
						R.style.share_dialog);
				shareDialog.setContentView(sharePanel,
						new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
				Window window = shareDialog.getWindow();
				window.setWindowAnimations(R.style.window_dialog_dismiss);
				Button bSMS = (Button) window.findViewById(R.id.btnShareSms);
				bSMS.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						sendSMS();
						if (!isFinishing()) {
							shareDialog.dismiss();
						}
					}
				});  
				Button bWXHY = (Button) window.findViewById(R.id.btnShareWeiXinHaoYou);
				bWXHY.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Keeps the download off the main thread; imgByte is assigned here before
						// message 1 is posted.
						new Thread(new Runnable() {
							public void run() {
								try {
									// The "-wx" variant of imgUrl is downloaded. Any exception,
									// including a null imgUrl failing inside GetWXImg, leads to
									// the text-only share through message 0.
									String tempImg = GetWXImg(imgUrl);
									imgByte = HttpImage.getImage(tempImg);
									handler.sendEmptyMessage(1);
								} catch (Exception e) {
									handler.sendEmptyMessage(0);
								}
							}
						}).start();
					
					}
				});
				shareDialog.show();
			}
		});  
		// With webId "" sharing is hidden and the product name is the title. Otherwise a fixed
		// title is shown, webSite gains the "/" + webId suffix and shareText is built from it. The
		// share handlers read these fields at click time, so they see the final link.
		if (webId.equals("")){
			btnShare.setVisibility(View.GONE);
			tv_productname.setText(productname);
		} else {
			tv_productname.setText("商品详情");
			webSite += "/" + webId;
			shareText = productname + " " + webSite;
		}
	}

	/**
	 * True when productId is one of the ",id" pieces of the stored collect string.
	 */
	private boolean haveCollect(String productId) {
		String pIdCollect = m.getCollectProduct();
		// Appending "," lets the last id match as well. A stored ",12,34" becomes ",12,34,", so
		// "34" finds ",34," and returns true, while "3" looks for ",3," and returns false. An
		// empty stored string gives ",", which no non-empty id matches.
		if ((pIdCollect + ",").indexOf("," + productId + ",") >= 0){
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Starts the load and then installs the client; loadUrl returns before the page is loaded, so
	 * this page's callbacks still reach the client.
	 */
	@SuppressWarnings("deprecation")
	public void openBrowser(){
		//加载页面
		webView.loadUrl(url);
		//页面加载完成后隐藏广告横幅并关闭加载框
		webView.setWebViewClient(new WebViewClient() {  
			 
			@Override  
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
				// The default result, false, keeps link navigation inside this WebView.
				return super.shouldOverrideUrlLoading(view, url);  
			}  

			@Override  
			public void onPageStarted(WebView view, String url, Bitmap favicon) {  
				super.onPageStarted(view, url, favicon);

			}  

			@Override  
			public void onPageFinished(WebView view, String url) {  
				super.onPageFinished(view, url);  
				// Each element is hidden by several timers at 200, 500, 1000 and 2000 ms, the last
				// also setting its height to 0px, so an element that appears later within that
				// window is still hidden. A missing id makes only that timer's script throw; the
				// other timers still run.
				String zFDJS = "javascript:setTimeout(\"document.getElementById('J_GlobalSmartBanner').style.display='none';\",200);";
				view.loadUrl(zFDJS);
				zFDJS = "javascript:setTimeout(\"document.getElementById('J_GlobalSmartBanner').style.display='none';\",500);";
				view.loadUrl(zFDJS);
				zFDJS = "javascript:setTimeout(\"document.getElementById('J_GlobalSmartBanner').style.display='none';\",1000);";
				view.loadUrl(zFDJS);
				zFDJS = "javascript:setTimeout(\"document.getElementById('J_GlobalSmartBanner').style.height='0px';\",2000);";
				view.loadUrl(zFDJS);
				
				zFDJS = "javascript:setTimeout(\"document.getElementById('detail-smart-banner').style.display='none';\",200);";
				view.loadUrl(zFDJS);
				zFDJS = "javascript:setTimeout(\"document.getElementById('detail-smart-banner').style.display='none';\",500);";
				view.loadUrl(zFDJS);
				zFDJS = "javascript:setTimeout(\"document.getElementById('detail-smart-banner').style.display='none';\",1000);";
				view.loadUrl(zFDJS);
				zFDJS = "javascript:setTimeout(\"document.getElementById('detail-smart-banner').style.height='0px';\",2000);";
				view.loadUrl(zFDJS);
				

				zFDJS = "javascript:setTimeout(\"document.getElementById('J_BottomSmartBanner').style.display='none';\",200);";
				view.loadUrl(zFDJS);
				zFDJS = "javascript:setTimeout(\"document.getElementById('J_BottomSmartBanner').style.display='none';\",500);";
				view.loadUrl(zFDJS);
				zFDJS = "javascript:setTimeout(\"document.getElementById('J_BottomSmartBanner').style.display='none';\",1000);";
				view.loadUrl(zFDJS);
				zFDJS = "javascript:setTimeout(\"document.getElementById('J_BottomSmartBanner').style.height='0px';\",2000);";
				view.loadUrl(zFDJS);

				zFDJS = "javascript:setTimeout(\"document.getElementById('smartAd').style.display='none';\",200);";
				view.loadUrl(zFDJS);
				zFDJS = "javascript:setTimeout(\"document.getElementById('smartAd').style.display='none';\",500);";
				view.loadUrl(zFDJS);
				zFDJS = "javascript:setTimeout(\"document.getElementById('smartAd').style.display='none';\",1000);";
				view.loadUrl(zFDJS);
				zFDJS = "javascript:setTimeout(\"document.getElementById('smartAd').style.height='0px';\",2000);";
				view.loadUrl(zFDJS);

				// Hides siblings of the price line whose className is exactly 'native-entrance';
				// because the comparison is exact, an element with extra classes stays visible.
				zFDJS = "javascript:setTimeout(\"var zAC = document.getElementById('item-price-line').parentNode.childNodes; for(var i=0;i<zAC.length;i++){   "
						+ "  if (zAC[i].className == 'native-entrance') {  zAC[i].style.display = 'none'; } }\",200);";
				view.loadUrl(zFDJS);
				zFDJS = "javascript:setTimeout(\"var zAC = document.getElementById('item-price-line').parentNode.childNodes; for(var i=0;i<zAC.length;i++){   "
						+ "  if (zAC[i].className == 'native-entrance') {  zAC[i].style.display = 'none'; } }\",500);";
				view.loadUrl(zFDJS);
				zFDJS = "javascript:setTimeout(\"var zAC = document.getElementById('item-price-line').parentNode.childNodes; for(var i=0;i<zAC.length;i++){   "
						+ "  if (zAC[i].className == 'native-entrance') {  zAC[i].style.display = 'none'; } }\",1000);";
				view.loadUrl(zFDJS);
				zFDJS = "javascript:setTimeout(\"var zAC = document.getElementById('item-price-line').parentNode.childNodes; for(var i=0;i<zAC.length;i++){   "
						+ "  if (zAC[i].className == 'native-entrance') {  zAC[i].style.display = 'none'; } }\",2000);";
				view.loadUrl(zFDJS);

				// Walks the siblings of J_smartFrame and hides the first one whose className
				// contains 'dsk' after its first character (indexOf > 0), then clears the body
				// padding and stops.
				zFDJS = "javascript:setTimeout(\""
						+ "var zAE = document.getElementById('J_smartFrame').parentNode.childNodes; "
						+ "for (var i = 0; i < zAE.length; i++) {"
						+ "var zAEC = zAE[i];"
						+ "if (zAEC.className != null && zAEC.className.indexOf('dsk') > 0) {"
						+ "zAEC.style.display = 'none';"
						+ "document.getElementsByTagName('body')[0].style.padding = '0px'; break; }"
						+ "}\",200);";
				view.loadUrl(zFDJS);
				zFDJS = "javascript:setTimeout(\""
						+ "var zAE = document.getElementById('J_smartFrame').parentNode.childNodes; "
						+ "for (var i = 0; i < zAE.length; i++) {"
						+ "var zAEC = zAE[i];"
						+ "if (zAEC.className != null && zAEC.className.indexOf('dsk') > 0) {"
						+ "zAEC.style.display = 'none';"
						+ "document.getElementsByTagName('body')[0].style.padding = '0px'; break; }"
						+ "}\",500);";
				view.loadUrl(zFDJS);
				zFDJS = "javascript:setTimeout(\""
						+ "var zAE = document.getElementById('J_smartFrame').parentNode.childNodes; "
						+ "for (var i = 0; i < zAE.length; i++) {"
						+ "var zAEC = zAE[i];"
						+ "if (zAEC.className != null && zAEC.className.indexOf('dsk') > 0) {"
						+ "zAEC.style.display = 'none'; "
						+ "document.getElementsByTagName('body')[0].style.padding = '0px';break; }"
						+ "}\",1000);";
				view.loadUrl(zFDJS);
				zFDJS = "javascript:setTimeout(\""
						+ "var zAE = document.getElementById('J_smartFrame').parentNode.childNodes; "
						+ "for (var i = 0; i < zAE.length; i++) {"
						+ "var zAEC = zAE[i];"
						+ "if (zAEC.className != null && zAEC.className.indexOf('dsk') > 0) {"
						+ "zAEC.style.display = 'none';"
						+ "document.getElementsByTagName('body')[0].style.padding = '0px'; break; }"
						+ "}\",2000);";
				view.loadUrl(zFDJS);

				// Uses position to find the element: the third child of the footer's first child.
				// It is hidden only if it exists and its class is exactly 'download-adv'.
				zFDJS = "javascript:setTimeout(\""
						+ "var zAF=document.getElementById('J_footer').childNodes[0].childNodes[2];"
						+ "if (zAF != undefined && zAF.className == 'download-adv'){ zAF.style.display = 'none'; }"
						+ "\",200);";
				view.loadUrl(zFDJS);
				zFDJS = "javascript:setTimeout(\""
						+ "var zAF=document.getElementById('J_footer').childNodes[0].childNodes[2];"
						+ "if (zAF != undefined && zAF.className == 'download-adv'){ zAF.style.display = 'none'; }"
						+ "\",500);";
				view.loadUrl(zFDJS);
				zFDJS = "javascript:setTimeout(\""
						+ "var zAF=document.getElementById('J_footer').childNodes[0].childNodes[2];"
						+ "if (zAF != undefined && zAF.className == 'download-adv'){ zAF.style.display = 'none'; }"
						+ "\",1000);";
				view.loadUrl(zFDJS);
				zFDJS = "javascript:setTimeout(\""
						+ "var zAF=document.getElementById('J_footer').childNodes[0].childNodes[2];"
						+ "if (zAF != undefined && zAF.className == 'download-adv'){ zAF.style.display = 'none'; }"
						+ "\",2000);";
				view.loadUrl(zFDJS);
				
				// This banner uses later timers, up to 4000 ms, and each run also sets the top
				// padding of 'content' to 41px.
				zFDJS = "javascript:setTimeout(\"document.getElementById('detail-base-smart-banner').style.display='none';"
						+ "document.getElementById('content').style.paddingTop='41px';"
						+ "\",1000);";
				view.loadUrl(zFDJS);
				zFDJS = "javascript:setTimeout(\"document.getElementById('detail-base-smart-banner').style.display='none';"
						+ "document.getElementById('content').style.paddingTop='41px';"
						+ "\",2000);";
				view.loadUrl(zFDJS);
				zFDJS = "javascript:setTimeout(\"document.getElementById('detail-base-smart-banner').style.display='none';"
						+ "document.getElementById('content').style.paddingTop='41px';"
						+ "\",4000);";
				view.loadUrl(zFDJS);
				
				// Runs two seconds after each finished page. A later page load schedules another
				// dismiss, which has no effect once the dialog is no longer showing.
				new Handler().postDelayed(new Runnable() {  
					@Override  
					public void run() {  
							if (!ContentActivity.this.isFinishing()) {
								dlog.dismiss();
							}  
					}  
				}, 2000); 
			}  
		});  
	}

	public class MyChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			// A finished load resets the bar, so it shows progress only while loading. For
			// example, 40 shows 40 and 100 shows 0.
			if (newProgress == 100) {
				newProgress = 0;
			} 
			pbLoading.setProgress(newProgress);
			pbLoading.postInvalidate();

		}
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			

		}

		@Override
		public void onHideCustomView() {
			

		}
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {


			return super.onConsoleMessage(consoleMessage);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics agent can time each visit to this
		// screen.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void sendSMS() { 
		// An empty smsto: URI opens the SMS composer with no recipient, and shareText supplies the
		// body: the product name and the link.
		Uri smsToUri = Uri.parse("smsto:"); 
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri); 
		sendIntent.putExtra("sms_body", shareText); 
		sendIntent.setType("vnd.android-dir/mms-sms"); 
		startActivityForResult(sendIntent, 1002); 
	}

	/**
	 * Shares webSite plus "&share_type=wx" as a web page card to a WeChat chat. Every webid
	 * already carries a query ("go.aspx?id=42"), so the parameter joins it with "&".
	 */
	private void sendWXHY() {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webSite + "&share_type=wx";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "这个宝贝很不错！";
		msg.description = productname;
		// Always assigned before message 1 is posted, since that message is sent only after the
		// download succeeds.
		msg.thumbData = imgByte;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
	    req.transaction = buildTransaction("webpage"); 
		req.message = msg;
		// WXSceneSession sends the card to a chat with a contact rather than to the timeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// Makes each transaction id unique by time: type "text" gives "text" followed by the
		// current epoch milliseconds, and a null type gives the milliseconds alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis(); 
	} 

	private void sendWXHYTxt() {
		WXTextObject textObj = new WXTextObject();
		// Used when no thumbnail could be fetched: text and description both carry the product
		// name, a space and the link with "&share_type=wx".
		textObj.text = productname + " " + webSite + "&share_type=wx";
	 
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = productname + " " + webSite + "&share_type=wx";
		

		SendMessageToWX.Req req = new SendMessageToWX.Req();
	    req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
	 
		api.sendReq(req);
	}

	private String GetWXImg(String img) {
		// Inserts "-wx" before the last dot-separated part. "pic.example/p/123.jpg" splits into
		// pic, example/p/123 and jpg, and "-wx" follows index 1 (length - 2), giving
		// "pic.example/p/123-wx.jpg". A string with no dot is a single part, so length - 2 is -1
		// and it comes back unchanged.
		if (img.length() > 0){
			String rstr = "";
			String[] strList = img.split("\\.");
			for (int i=0; i<strList.length; i++){
				if (i > 0){
					rstr += ".";
				}
				rstr += strList[i];
				if (i == strList.length - 2){
					rstr += "-wx";
				}
			}
			return rstr;
		} else {
			return img;
		}
	}
	private Handler handler = null;
}

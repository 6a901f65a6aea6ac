package com.dalnerel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * In-app browser for ads and promoted entries: opens the extra "furl" with the title "ctitle".
 */
public class ActivityBrower extends Activity {
	private WebView webView;
	private ProgressBar pbLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brower);

		Intent mintent = getIntent();
		TextView title = (TextView) findViewById(R.id.content_Productname);
		title.setText(mintent.getStringExtra("ctitle"));
		Button Btnclose = (Button) findViewById(R.id.contentclose);
		Btnclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Links open inside this view rather than in another browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is reset to 0 so it reads as empty once loading is done.
				pbLoading.setProgress(newProgress == 100 ? 0 : newProgress);
			}
		});
		webView.loadUrl(mintent.getStringExtra("furl"));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}

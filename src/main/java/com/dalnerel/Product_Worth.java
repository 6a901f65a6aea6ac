/*
 * Hosts NewWorthFragment for one category. It reads the category id and title from the launching
 * intent, shows the title, and passes the id and the screen width to the fragment as arguments.
 * Resume and pause are forwarded to the Umeng analytics agent.
 */
package com.dalnerel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class Product_Worth extends FragmentActivity {

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private NewWorthFragment newFragmentWorth;
	private FrameLayout fContent;
	private int mobileWidth;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worth);
		fragmentManager = getSupportFragmentManager();

		WindowManager wm = (WindowManager) getBaseContext().getSystemService(
				Context.WINDOW_SERVICE);
		// This display width in pixels becomes the fragment's mwidth argument, which the adapter
		// halves to size each image.
		mobileWidth = wm.getDefaultDisplay().getWidth();

		Intent mintent = this.getIntent();

		// A missing actid falls back to category 0.
		int bigClass = mintent.getIntExtra("actid", 0);
		String cTitle = mintent.getStringExtra("ctitle");

		TextView title = (TextView) findViewById(R.id.top_category);
		title.setText(cTitle);

		ShowWorthFragment(bigClass);
	}

	

	private void ShowWorthFragment(int bigClass) {
		try {
			newFragmentWorth = new NewWorthFragment();
			fragmentTransaction = fragmentManager.beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putInt("bigclass", bigClass);
			bundle.putInt("mwidth", mobileWidth);
			// Arguments must be set before the commit, because NewWorthFragment reads them in
			// onCreateView.
			newFragmentWorth.setArguments(bundle);
			fragmentTransaction.replace(R.id.fragment_container,
					newFragmentWorth);
			// commitAllowingStateLoss lets the replace go through even after the activity state
			// has been saved, where a plain commit would throw.
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

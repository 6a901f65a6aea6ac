package com.dalnerel.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

/**
 * Base of the account and points screens: short forms for view lookup and toasts.
 */
public class BaseActivity extends FragmentActivity {

	public View findView(int id) {
		return findViewById(id);
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Base for screens with a shared header. Back finishes the activity, and the back, title and right
 * views are looked up on first request and then cached in fields.
 */
package com.dalnerel.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnerel.R;

/**
 * @Description 头部
 */
public class HeaderActivity extends BaseActivity {

	private ImageView ivBack;
	private TextView tvTitle;
	private Button tvRight;

	public void onBack(View view) {
		finish();
	}

	/**
	 * Does nothing by default; subclasses that show the right button override it.
	 */
	public void onRight(View view) {

	}

	public ImageView getMyBack() {
		if (ivBack == null) {
			ivBack = (ImageView) findView(R.id.ivBack);
		}
		return ivBack;
	}

	public TextView getMyTitle() {
		if (tvTitle == null) {
			tvTitle = (TextView) findView(R.id.tvTitle);
		}
		return tvTitle;
	}

	public Button getMyRight() {
		if (tvRight == null) {
			tvRight = (Button) findView(R.id.tvRight);
		}
		return tvRight;
	}
}

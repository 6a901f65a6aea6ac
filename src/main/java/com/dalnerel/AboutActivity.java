package com.dalnerel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 关于我们, opened from the system settings.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findViewById(R.id.aboutBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}
}

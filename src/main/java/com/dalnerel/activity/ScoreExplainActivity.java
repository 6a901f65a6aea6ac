/*
 * Shows a static explanation screen; it only sets the layout and the title.
 */
package com.dalnerel.activity;

import android.os.Bundle;

import com.dalnerel.R;

public class ScoreExplainActivity extends HeaderActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifen_explain);
		getMyTitle().setText(R.string.score_explain);
	}
}

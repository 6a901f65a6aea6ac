/*
 * Inflates its layout once in the constructor and keeps the title and message views, so the
 * setters only swap text, and the close button dismisses the dialog.
 */
package com.dalnerel.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalnerel.R;

/**
 * Dialog showing a title and a text, with a close button.
 */
public class InfoDialog extends Dialog {

	private TextView tvTitle, tvMessage;

	public InfoDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_info);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void setTitle(CharSequence title) {
		tvTitle.setText(title);
	}

	public void setMessage(int resId) {
		// resId is read as a string resource, as TextView.setText(int) does.
		tvMessage.setText(resId);
	}
}

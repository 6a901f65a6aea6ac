package com.dalnerel.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalnerel.R;

/**
 * Confirm dialog with a title, an optional message and two buttons (cancel on the left, the action
 * on the right). One listener gets the clicks of both buttons; it tells them apart by id (btnLeft,
 * btnRight) and dismisses the dialog itself.
 */
public class MyAlertDialog extends Dialog {

	private TextView tvTitle, tvMessage;
	private Button btnLeft, btnRight;

	public MyAlertDialog(Context context) {
		// The left button keeps the text of its layout; only the right one can be changed.
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_my_alert);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnRight = (Button) findViewById(R.id.btnRight);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Goes into the layout's title view, not the window title.
		tvTitle.setText(title);
	}

	/**
	 * The message line stays hidden until a message is set.
	 */
	public void setMessage(String message) {
		tvMessage.setText(message);
		// Once shown, the message line is never hidden again.
		tvMessage.setVisibility(View.VISIBLE);
	}

	public void setRightButton(String text) {
		btnRight.setText(text);
	}

	/**
	 * Not View.setOnClickListener: the same listener goes on both buttons, and nothing here
	 * dismisses the dialog.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		btnLeft.setOnClickListener(listener);
		btnRight.setOnClickListener(listener);
	}
}

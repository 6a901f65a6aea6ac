package com.dalnerel.comp;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dalnerel.R;

/**
 * Modal loading dialogs (a spinner, optionally with a text). The back key closes them.
 */
public class ShowDialog {

	/**
	 * "Loading..." dialog; the caller shows and dismisses it.
	 */
	public static Dialog loadingDialog(Context context) {
		// Not shown yet.
		return create(context, R.layout.dialog_load);
	}

	/**
	 * Spinner with msg under it (nothing for ""); the caller shows and dismisses it.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		// Not shown yet.
		Dialog dialog = create(context, R.layout.wait_loading1);
		((TextView) dialog.findViewById(R.id.tipTextView)).setText(msg);
		return dialog;
	}

	/**
	 * Spinner with the layout's loading text, already shown: the page loader of ContentActivity,
	 * which only dismisses it.
	 */
	public static Dialog createLoadingDialog(Context context) {
		Dialog dialog = create(context, R.layout.wait_loading1);
		// Shown before it is returned, so callers must not show it again.
		dialog.show();
		return dialog;
	}

	/**
	 * Spinner with the promotion price, already shown, like createLoadingDialog(Context).
	 */
	public static Dialog createLoadingDialogPrice(Context context, String price) {
		Dialog dialog = create(context, R.layout.wait_loading2);
		((TextView) dialog.findViewById(R.id.showtiptext)).setText(price);
		dialog.show();
		return dialog;
	}

	private static Dialog create(Context context, int layoutId) {
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(layoutId);
		// Taps outside do not close it; the back key still cancels it, as a Dialog does by
		// default.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}

/*
 * Wraps one ProgressDialog per activity: show sets the message and displays it, and dismiss hides
 * it only while it is showing, so extra calls do nothing.
 */
package com.prileNex.CamerahD.app.movinggrids.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A spinner with a message that the user cannot dismiss while work runs.
 */
public class WaitDialog {

	private final ProgressDialog dialog;

	public WaitDialog(Activity activity) {
		dialog = new ProgressDialog(activity);
		dialog.setCancelable(false);
	}

	public void show(String message) {
		dialog.setMessage(message);
		dialog.show();
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

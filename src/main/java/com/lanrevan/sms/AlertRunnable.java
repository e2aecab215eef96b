package com.lanrevan.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

class AlertRunnable implements Runnable {
	private final Activity activity;
	private final CharSequence title;
	private final CharSequence message;

	AlertRunnable(Activity activity, CharSequence title, CharSequence message) {
		this.activity = activity;
		this.title = title;
		this.message = message;
	}

	public void run() {
		AlertDialog dialog = PayUtils.createAlertDialog(activity, title, message);
		dialog.setCancelable(true);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						PayUtils.hideLoading();
					}

				});
		dialog.show();
	}
}

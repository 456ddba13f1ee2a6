/*
 * Keeps the intent, activity and finish flag given at construction and acts on them when a dialog
 * button is pressed.
 */
package com.norratro.utils.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * DialogUtils.showMessageWithIntent のボタンのリスナーです。<br>
 * インテントがあれば開始し、指定があればアクティビティを終了します。<br>
 * 
 */
final class MessageDialogClickListener implements DialogInterface.OnClickListener {

	private final Intent intent;

	private final Activity activity;

	private final boolean doFinishActivity;

	MessageDialogClickListener(Intent intent, Activity activity, boolean doFinishActivity) {
		this.intent = intent;
		this.activity = activity;
		this.doFinishActivity = doFinishActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed first; the intent, if there is one, is started before the
		// activity finishes, so it is launched from an activity that is still running.
		dialog.dismiss();
		if (intent != null) {
			activity.startActivity(intent);
		}
		if (doFinishActivity) {
			activity.finish();
		}
	}
}

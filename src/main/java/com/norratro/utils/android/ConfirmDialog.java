/*
 * Wraps a MessageDialog built in the constructor; show displays it, and the given listeners run
 * when OK or Cancel is pressed.
 */
package com.norratro.utils.android;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 確認ダイアログです (MessageDialog で表示します)。<br>
 * 
 */
public final class ConfirmDialog {

	private final MessageDialog dialog;

	public ConfirmDialog(Context context, int messageID,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		dialog = new MessageDialog(context, messageID, positiveListener, negativeListener);
	}

	public final void show() {
		dialog.show();
	}
}

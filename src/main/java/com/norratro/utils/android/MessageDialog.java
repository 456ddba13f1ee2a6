/*
 * Builds an AlertDialog with one message and OK and Cancel buttons, whose labels come from
 * StringIds. Each show call creates and displays a new dialog from the same builder, so one
 * instance can be shown more than once.
 */
package com.norratro.utils.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galsanix.vividruntime.launcher.StringIds;

/**
 * OK とキャンセルのボタンを持つメッセージダイアログです。<br>
 * 
 */
public final class MessageDialog {

	private final AlertDialog.Builder builder;

	/**
	 * コンストラクタ.<br>
	 * @param context コンテキスト
	 * @param messageID メッセージのリソースID
	 * @param positiveListener OK 押下リスナ
	 * @param negativeListener キャンセル押下リスナ (null ならダイアログを閉じるだけ)
	 * 
	 */
	public MessageDialog(Context context, int messageID,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		builder = new AlertDialog.Builder(context);
		DialogUtils.disableBackKey(builder);
		builder.setMessage(messageID);
		builder.setPositiveButton(context.getString(StringIds.buttonOk), positiveListener);
		builder.setNegativeButton(context.getString(StringIds.buttonCancel), negativeListener);
		// Not cancelable, so the back key or a touch outside cannot close it; the user has to
		// press one of the two buttons.
		builder.setCancelable(false);
	}

	/**
	 * ダイアログを表示します。<br>
	 * 
	 */
	public final void show() {
		builder.show();
	}
}

/*
 * Runnable that DialogUtils.postDialog hands to a Handler. The constructor captures a context, a
 * message id and button listeners, and run builds a MessageDialog from them and shows it on the
 * handler's thread.
 */
package com.norratro.utils.android;

import android.content.Context;
import android.content.DialogInterface;

/**
 * メッセージダイアログ表示用の実装クラスです.<br>
 * 
 */
final class ShowDialogRunnable implements Runnable {
	
	/**
	 * メッセージID.
	 */
	final int messageID;
	
	/**
	 * コンテキスト.
	 */
	final Context context;
	
	/**
	 * ポジティブボタン押下リスナ.
	 */
	final DialogInterface.OnClickListener positiveListener;
	
	/**
	 * ネガティブボタン押下リスナ.
	 */
	final DialogInterface.OnClickListener negativeListener;

	/**
	 * コンストラクタ.<br>
	 * 
	 * @param context コンテキスト
	 * @param messageID メッセージID
	 * @param positiveListener ボタン押下イベントリスナ
	 * @param negativeListener ボタン押下イベントリスナ
	 * 
	 */
	ShowDialogRunnable(Context context,
			int messageID,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener){
		this.context = context;
		this.messageID = messageID;
		this.positiveListener = positiveListener;
		this.negativeListener = negativeListener;
	}
	
	/**
	 * スレーッド関数.<br>
	 * 
	 */
	@Override
	public final void run() {
		// Any exception from building or showing the dialog is logged and swallowed, so it does
		// not propagate out of the handler's message dispatch.
		try {
			new MessageDialog(context, messageID, positiveListener,
					negativeListener).show();
		} catch (Exception e) {
			Logger.logError("uninstall error:" + e.toString());
		}
	}
};

package com.norratro.utils.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.galsanix.vividruntime.launcher.StringIds;

/**
 * Dialog表示などのユーティリティメソッド群です。<br>
 * 
 */
public final class DialogUtils {

	/**
	 * アテンションダイアログを表示します。<br>
	 * @param activity アクティビティ
	 * @param context コンテキスト
	 * @param message 表示したいメッセージ
	 * @param doFinishActivity アクティビティを終了させる場合は true そうでない場合は false
	 * @param intent インテント
	 * 
	 */
	public static final void showMessageWithIntent(final Activity activity,
			final Context context, String message,
			boolean doFinishActivity, final Intent intent) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		DialogUtils.disableBackKey(builder);
		builder.setMessage(message);
		String buttonString;
		// A plain "OK" is used when the activity stays open; the localized close label only when
		// it will finish.
		if (doFinishActivity == false) {
			buttonString = "OK";
		} else {
			buttonString = context
					.getString(StringIds.closeButtonLabel);
		}
		builder.setPositiveButton(buttonString,
				new MessageDialogClickListener(intent, activity, doFinishActivity));

		AlertDialog dialog = builder.create();
		// Set on the built dialog, so neither the back key nor an outside touch can dismiss it;
		// the button is the only way out.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * ダイアログにキー入力のリスナーを設定します。<br>
	 * @param builder AlertDialog.Builder
	 * 
	 */
	public static final void disableBackKey(AlertDialog.Builder builder) {
		builder.setOnKeyListener(new DialogKeyListener());
	}

	/**
	 * アラートダイアログを表示します.<br>
	 * ネガティブボタンのリスナは使用されません。<br>
	 * @param handler ハンドラ
	 * @param context コンテキスト
	 * @param messageID メッセージ
	 * @param positiveListener ボタン押下イベントリスナ
	 * @param negativeListener ボタン押下イベントリスナ
	 * 
	 */
	public static final void postDialog(Handler handler, Context context,
			int messageID,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		// The negative listener is dropped and null is passed, as documented; posting runs the
		// dialog on the handler's thread.
		handler.post(new ShowDialogRunnable(context, messageID,
						positiveListener, null));
	}
}

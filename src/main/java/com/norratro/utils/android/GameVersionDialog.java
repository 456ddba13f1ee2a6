/*
 * Builds a text with the game version, optionally followed by the platform version. It shows that
 * text in a cancelable alert built from the Context kept at construction, with DialogUtils' key
 * listener and a labelled close button.
 */
package com.norratro.utils.android;

import android.app.AlertDialog;
import android.content.Context;

import com.galsanix.vividruntime.launcher.StringIds;

/**
 * ゲーム版、プラットフォーム版を表示するダイアログクラスです。<br>
 * 
 */
public final class GameVersionDialog {

	/**
	 * Context.<br>
	 * 
	 */
	private Context context;

	/**
	 * コンストラクター．<br>
	 * @param c アクティビティのコンテキストを指定して下さい．<br>.
	 * 
	 */
	public GameVersionDialog(Context c) {
		context = c;
	}

	/**
	 * MessageDialogを表示します。<br>
	 * @param message 表示するメッセージ
	 * 
	 */
	private void showMessageDialog(String message) {
		// Prefixing "" turns a null message into the text "null".
		String msg = "" + message;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		DialogUtils.disableBackKey(builder);
		builder.setMessage(msg);
		builder.setNegativeButton(context
				.getString(StringIds.versionDialogButtonLabel),
				new GameVersionCloseListener(this));
		builder.setCancelable(true);
		builder.show();
	}

	/**
	 * 単一バージョンを表示します。<br>
	 * @param gameVersion ゲームバージョン
	 * 
	 */
	public final void showGameVersion(String gameVersion) {
		String message = "Game Version : " + gameVersion;
		showMessageDialog(message);
	}

	/**
	 * 二つのバージョンを表示します。<br>
	 * @param gameVersion ゲームバージョン
	 * @param platformVersion　プラットフォームバージョン
	 * 
	 */
	public final void showGameAndPlatformVersion(String gameVersion,
			String platformVersion) {
		// For "1.2" and "3.0" this gives two lines: "Game Version : 1.2" then "Platform Version :
		// 3.0".
		String message = "Game Version : " + gameVersion + "\nPlatform Version : "
				+ platformVersion;
		showMessageDialog(message);
	}
}

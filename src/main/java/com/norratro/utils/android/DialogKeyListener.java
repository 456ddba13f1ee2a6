/*
 * Dialog key listener: returning true for the back and search keys marks them as handled, so the
 * dialog's own handling of those keys does not run.
 */
package com.norratro.utils.android;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * バックキーと検索キーを消費するダイアログのキーリスナーです。<br>
 * 
 */
final class DialogKeyListener implements DialogInterface.OnKeyListener {

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}

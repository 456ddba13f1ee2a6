/*
 * Loads licenses.txt from the app assets once in the constructor. On show, it displays the text in
 * a scrolling alert 5000 characters at a time, with a show-more button below. offset, licenseText,
 * moreButton and appendChunk are package-visible so the listeners attached in show can read and
 * advance the same state. show must run before appendChunk, since show creates the text view.
 */
package com.norratro.utils.android;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.StringIds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * ライセンスダイアログクラスです。<br>
 * 
 */
public final class LicenseDialog {

	/**
	 * ライセンス文.<br>
	 * 
	 */
	String licenseText;

	
	/**
	 * 「すべて表示」ボタン.<br>
	 * 
	 */
	Button moreButton;

	
	/**
	 * コンテキスト.<br>
	 * 
	 */
	private Context localContext;

	/**
	 * ビュー.<br>
	 * 
	 */
	private TextView textView;

	/**
	 * ライセンス文字サイズ.<br>
	 * 
	 */
	private final int chunkSize = 5000;

	
	/**
	 * オフセット.<br>
	 * 
	 */
	int offset = 0;

	
	/**
	 * コンストラクタ.<br>
	 * @param context Context
	 * 
	 */
	public LicenseDialog(Context context) {
		localContext = context;

		// Reads in 256-byte blocks into memory, then decodes the whole as UTF-8; any failure
		// leaves licenseText null, which makes show do nothing.
		byte[] buf = new byte[256];
		InputStream is = null;
		ByteArrayOutputStream byteAryOutputStream = new ByteArrayOutputStream();
		try {
			is = context.getAssets().open("licenses.txt");
			int len = 0;
			while ((len = is.read(buf, 0, buf.length)) != -1) {
				byteAryOutputStream.write(buf, 0, len);
			}

			licenseText = byteAryOutputStream.toString("utf-8");
		} catch (Exception e) {
			// 読み込めない場合はライセンス文なし
		} finally {
			try {
				byteAryOutputStream.close();
				if (is != null) {
					is.close();
				}

			} catch (IOException e) {
				// クローズ失敗は無視する
			}
		}
	}

	
	/**
	 * チャンク追加.<br>
	 * @param text　テキスト
	 * @param offset　オフセット
	 * @param chunkSize チャンクサイズ
	 * @return 追加した文字数
	 * 
	 */
	final int appendChunk(String text, int offset, int chunkSize) {
		// Clamps the last chunk: with 12000 characters and offset 10000, 15000 passes the end, so
		// 2000 characters (10000 to 12000) are appended and 2000 is returned.
		if (offset + chunkSize >= text.length()) {
			chunkSize = text.length() - offset;
		}
		textView.append(text, offset, offset + chunkSize);
		return chunkSize;
	}

	
	/**
	 * ダイアログ表示.<br>
	 * 
	 */
	public final void show() {
		if (localContext == null || licenseText == null || licenseText.length() == 0) {
			// 出力するものが無ければ何もしない
			return;
		}

		textView = new TextView(localContext);
		// offset is never reset, so a second show on the same instance starts after the text
		// already shown.
		offset += appendChunk(licenseText, offset, chunkSize);

		moreButton = new Button(localContext);
		moreButton.setText(StringIds.showMoreButtonLabel);
		moreButton.setOnClickListener(new LicenseDialogScrollListener(this));

		// A text that fits in the first chunk never shows the button.
		if (offset >= licenseText.length()) {
			moreButton.setVisibility(View.GONE);
		}

		LinearLayout layout = new LinearLayout(localContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(textView);
		layout.addView(moreButton);

		ScrollView sv = new ScrollView(localContext);
		sv.addView(layout);

		AlertDialog.Builder builder = new AlertDialog.Builder(localContext);
		builder.setView(sv);
		builder.setNegativeButton(localContext.getString(StringIds.closeButtonLabel),
				new LicenseDialogCancelListener(this));
		builder.setCancelable(true);
		builder.show();
	}
}

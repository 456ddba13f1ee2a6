/*
 * Same chunked license viewer as LicenseDialog, but the text comes from a file under a fixed
 * folder in external storage, located by the game directory and file name passed to the
 * constructor. The show-more button's LicenseScrollListener and the close button's
 * LicenseCancelListener both hold this instance. The scroll listener advances the shared offset
 * through the package-visible appendChunk.
 */
package com.norratro.utils.android;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.StringIds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * ゲーム用のライセンスダイアログです。<br>
 * 
 */
public final class LicenseGameDialog {

	/**
	 * ライセンス文.<br>
	 * 
	 */
	String licenseText = null;

	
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
	 * ゲームディレクトリ.<br>
	 * 
	 */
	private String gameDir = null;

	
	/**
	 * ベースディレクトリ.<br>
	 * 
	 */
	private String baseDir = null;

	
	/**
	 * ファイル名.<br>
	 * 
	 */
	private String fileName = null;

	/**
	 * コンストラクタ.<br>
	 * @param context コンテキスト
	 * @param gameDir ゲームディレクトリ
	 * @param fileName ファイル名
	 * 
	 */
	public LicenseGameDialog(Context context, String gameDir, String fileName) {
		localContext = context;
		this.gameDir = gameDir;
		this.fileName = fileName;

		byte[] buf = new byte[256];
		InputStream is = null;
		ByteArrayOutputStream byteAryOutputStream = new ByteArrayOutputStream();
		try {
			// For gameDir "g1" and fileName "lic.txt", the path is the external storage root, the
			// fixed folder, then g1/lic.txt; a missing or unreadable file is logged and leaves
			// licenseText null.
			baseDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/RuntimeApps";
			File licensesFile = new File(baseDir + "/" + this.gameDir + "/"
					+ this.fileName);
			
			is = new FileInputStream(licensesFile);
			int len = 0;
			while ((len = is.read(buf, 0, buf.length)) != -1) {
				byteAryOutputStream.write(buf, 0, len);
			}

			// Decoding happens only after every byte is read, so a multi-byte character split
			// across 256-byte reads stays intact.
			licenseText = byteAryOutputStream.toString("utf-8");
		} catch (Exception e) {
			// ライセンスファイルが読めない場合の処理
			Logger.logDebug("LicensesDialogGame error:" + e);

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
	 * @return　チャンクサイズ
	 * 
	 */
	final int appendChunk(String text, int offset, int chunkSize) {
		// When the remainder fits, the chunk shrinks to it: for 5000 characters at offset 0, 5000
		// reaches the end, so all 5000 are appended and offset then equals the length.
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
		// Nothing is shown for an empty, missing or unreadable license file.
		if (localContext == null || licenseText == null || licenseText.length() == 0) {
			// 出力するものが無ければ何もしない
			return;
		}

		textView = new TextView(localContext);
		offset += appendChunk(licenseText, offset, chunkSize);

		moreButton = new Button(localContext);
		moreButton.setText(StringIds.showMoreButtonLabel);
		moreButton.setOnClickListener(new LicenseScrollListener(this));

		// Hidden at once when the first chunk covered the whole text; otherwise
		// LicenseScrollListener hides it after the last chunk.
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
				new LicenseCancelListener(this));
		builder.setCancelable(true);
		builder.show();
	}
}

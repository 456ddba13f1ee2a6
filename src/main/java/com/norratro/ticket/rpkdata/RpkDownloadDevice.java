/*
 * Device helper that starts the download service with the root directory and cookie URL as intent
 * extras and binds to it using the inherited connection. Its overrides hand the same three values
 * back to MyDeviceUtil. The constructor also creates the shared data directory if needed.
 */
package com.norratro.ticket.rpkdata;

import android.content.Context;
import android.content.Intent;

import com.galsanix.vividruntime.launcher.DownloadService;
import com.galsanix.vividruntime.launcher.extension.MyDeviceUtil;

import java.io.File;

public final class RpkDownloadDevice extends MyDeviceUtil {
	
	/** The context. */
	private Context 	context 		= null;
	
	/** The root directory. */
	private String		rootDirectory 	= null;
	
	/** The cookie url. */
	private String		cookieUrl 		= null;
	
	/**
	 * ダウンロードサービスを起動して接続する。
	 * 
	 * @param context
	 *            コンテキスト
	 * @param rootDirectory
	 *            ダウンロードディレクトリ
	 * @param cookieUrl
	 *            CookieのURL
	 */
	public RpkDownloadDevice(final Context context, final String rootDirectory, final String cookieUrl) {
		// Fields are set first because getContext is used to build and send the intent just below.
		this.context = context;
		this.rootDirectory = rootDirectory;
		this.cookieUrl = cookieUrl;
		try {
			Intent intent = new Intent(getContext(), DownloadService.class);
			intent.putExtra("rootdirectory", rootDirectory);
			intent.putExtra("cookie_url", cookieUrl);
			getContext().startService(intent);
			// startService keeps the service alive apart from the binding, and BIND_AUTO_CREATE
			// creates it if it is not running.
			getContext().bindService(intent, getConnection(), Context.BIND_AUTO_CREATE);
			setServiceIt(intent);
			// Any exception in these steps is swallowed, so a failure part way leaves the later
			// steps undone without telling the caller.
			File dataDir = new File(com.norratro.core.Paths.dataDir);
			dataDir.mkdirs();
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * コンテキストを取得する。
	 * 
	 * @return コンテキスト
	 */
	@Override
	protected final Context getContext() {
		return context;
	}

	/**
	 * ルートディレクトリを取得する。
	 * 
	 * @return ルートドレクトリ
	 */
	@Override
	protected final String getRootDir() {
		return rootDirectory;
	}

	/**
	 * CookieURLを取得する。
	 * 
	 * @return CookieURL
	 */
	@Override
	protected final String getCookieURL() {
		return cookieUrl;
	}
}

package com.norratro.utils;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * SSLエラーハンドリング実装クラスです。<br>
 * 
 */
public class SslWebViewClient extends WebViewClient {

	/**
	 * SSLエラー時、読み込みを中止します。<br>
	 * @param view WebView
	 * @param handler SslErrorHandler
	 * @param error SslError
	 * 
	 */
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Cancelling refuses the page on any certificate error; there is no proceed path.
		handler.cancel();
	}

}

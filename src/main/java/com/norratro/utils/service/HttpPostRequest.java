/*
 * Wraps one HttpURLConnection per send. open sets the URL, method and timeout and clears earlier
 * parameters, so parameters must be added after open. send encodes them as a form body for POST or
 * as a query string otherwise, adds the WebView cookie for the URL when a context is set, and
 * reads the first chunk of the reply. Callers then loop on getRemaining, getChunk and nextChunk
 * until an empty chunk appears, and close releases the stream and the connection.
 */
package com.norratro.utils.service;

import android.content.Context;
import android.webkit.CookieManager;

import com.norratro.utils.android.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * サーバーへの HTTP リクエストと、その応答本文のチャンク単位の読み出し.
 * open → addParamName/addParamValue → send → getResponseCode → (getRemaining > 0 の間 getChunk, nextChunk) → close
 */
public final class HttpPostRequest {

	/** open の method: GET. */
	public static final int METHOD_GET = 1;
	/** open の method: POST (パラメータを本文で送る). */
	public static final int METHOD_POST = 2;

	private static final int DEFAULT_CHUNK_SIZE = 4096;
	private static final int DEFAULT_TIMEOUT = 30000;

	private final int chunkSize;
	private int timeout = DEFAULT_TIMEOUT;
	private Context context = null;
	private String url = null;
	private int method = METHOD_POST;
	private final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<String> values = new ArrayList<String>();
	private HttpURLConnection connection = null;
	private InputStream input = null;
	private int responseCode = -1;
	private byte[] chunk = new byte[0];

	/**
	 * @param chunkSize 1回に読む最大バイト数 (0 以下は 4096)
	 */
	public HttpPostRequest(int chunkSize) {
		this.chunkSize = chunkSize > 0 ? chunkSize : DEFAULT_CHUNK_SIZE;
	}

	public HttpPostRequest(Context context) {
		this(0);
		this.context = context;
	}

	/**
	 * @param timeout 接続と読み出しのタイムアウト (ミリ秒、0 以下は 30 秒)
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
	}

	/**
	 * コンテキストを設定すると、URL のセッションクッキーを送る.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * @param url URL
	 * @param method METHOD_GET または METHOD_POST
	 * @param timeout タイムアウト (ミリ秒、0 は今の値のまま)
	 */
	public void open(String url, int method, int timeout) {
		this.url = url;
		this.method = method;
		if (timeout != 0) {
			setTimeout(timeout);
		}
		names.clear();
		values.clear();
	}

	public void addParamName(String name) {
		names.add(name);
	}

	public void addParamValue(String value) {
		values.add(value);
	}

	private String buildParams() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Names and values are paired by index, and a missing or null value is sent as empty;
			// e.g. names [applicationId] with no values give "applicationId=".
			String value = i < values.size() && values.get(i) != null ? values.get(i) : "";
			sb.append(URLEncoder.encode(names.get(i), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * リクエストを送り、応答コードと最初のチャンクを読む. 失敗すると応答コードは -1.
	 */
	public void send() {
		// Resetting first means a failed send reports -1 and an empty chunk rather than the result
		// of an earlier send.
		responseCode = -1;
		chunk = new byte[0];
		try {
			String params = buildParams();
			String target = url;
			if (method != METHOD_POST && params.length() > 0) {
				// Uses "?" or "&" depending on whether the URL already has a query; e.g. "a?x=1"
				// with params "y=2" gives "a?x=1&y=2".
				target += (url.indexOf('?') < 0 ? "?" : "&") + params;
			}
			connection = (HttpURLConnection) new URL(target).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			if (context != null) {
				// Cookies are looked up by the URL as opened, without the appended query.
				String cookie = CookieManager.getInstance().getCookie(url);
				if (cookie != null && cookie.length() > 0) {
					connection.setRequestProperty("Cookie", cookie);
				}
			}
			if (method == METHOD_POST) {
				byte[] body = params.getBytes("UTF-8");
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// Fixed-length mode declares the exact UTF-8 byte count of the body as its length.
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream os = connection.getOutputStream();
				os.write(body);
				os.close();
			} else {
				connection.setRequestMethod("GET");
			}
			responseCode = connection.getResponseCode();
			// Replies of 400 and above are read from the error stream, which can be null; in that
			// case nextChunk leaves the chunk empty.
			input = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			nextChunk();
		} catch (Exception e) {
			Logger.logError("http send error:" + e.toString());
			close();
		}
	}

	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * @return 今のチャンクのバイト数 (本文の終わりでは 0)
	 */
	public int getRemaining() {
		return chunk.length;
	}

	public byte[] getChunk() {
		return chunk;
	}

	/**
	 * 次のチャンクを読む.
	 */
	public void nextChunk() {
		chunk = new byte[0];
		if (input == null) {
			return;
		}
		try {
			byte[] buf = new byte[chunkSize];
			// read blocks until it has at least one byte because buf is never empty, so an empty
			// chunk only follows the end of the stream, a null stream or a read error.
			int len = input.read(buf);
			if (len < 0) {
				input.close();
				input = null;
				return;
			}
			chunk = new byte[len];
			System.arraycopy(buf, 0, chunk, 0, len);
		} catch (IOException e) {
			Logger.logError("http read error:" + e.toString());
			close();
		}
	}

	public void close() {
		try {
			if (input != null) {
				input.close();
			}
		} catch (IOException e) {
		}
		input = null;
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}

/*
 * Keeps static environment data for server requests. init stores a context and salted SHA-1 hashes
 * of the device and subscriber IDs. The other methods derive locale codes, base post data and
 * server flags from that context and from ConfigReader. The hashes use whatever key is set when
 * init runs, which is why setKey stores the key before calling init.
 */
package com.norratro.utils.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.norratro.core.ConfigReader;
import com.norratro.utils.android.Logger;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * 実行環境の情報 (端末の識別子のハッシュ、言語、サーバー設定、ネットワーク).
 */
public final class EnvironmentCheck {

	/**
	 * アセットのページがある言語 (ggee/webview/&lt;言語&gt;/view/...). 最初の要素が既定値。
	 */
	public static final String[] LOCALES = { "en", "ja", "ko" };

	private static Context appContext = null;
	private static String key = "";
	private static String hashedImei = "";
	private static String hashedImsi = "";

	private EnvironmentCheck() {
	}

	/**
	 * 端末の識別子のハッシュを求める.
	 */
	public static synchronized void init(Context context) {
		// Storing the application context, when there is one, keeps this static field from holding
		// on to the activity or service that was passed in.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		try {
			// If getting or hashing the device ID throws, both hashes keep their earlier values;
			// if only the subscriber ID fails, the IMEI hash has already been updated.
			hashedImei = hash(DeviceId.getDeviceId(appContext));
			TelephonyManager mgr = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
			hashedImsi = hash(DeviceId.getSubscriberId(mgr));
		} catch (Exception e) {
			Logger.logError("EnvironmentCheck init error:" + e.toString());
		}
	}

	/**
	 * ハッシュの鍵を設定する (ゲーム用).
	 */
	public static void setKey(Context context, String key) {
		EnvironmentCheck.key = key;
		init(context);
	}

	/**
	 * ハッシュの鍵を設定する (ローダー間で共有する鍵).
	 */
	public static void setSharedKey(Context context, String key) {
		setKey(context, key);
	}

	public static void checkEnvironment(Activity activity) {
		init(activity);
	}

	public static void check(Service service) {
		init(service);
	}

	private static String hash(String value) throws Exception {
		// A missing or empty ID gives an empty string rather than the hash of the key alone.
		if (value == null || value.length() == 0) {
			return "";
		}
		byte[] digest = MessageDigest.getInstance("SHA-1").digest((key + value).getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Each byte becomes two lowercase hex digits, so the 20-byte SHA-1 digest gives 40
			// characters; masking with 0xff avoids sign extension of negative bytes.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static String getHashedImei() {
		return hashedImei;
	}

	public static String getHashedImsi() {
		return hashedImsi;
	}

	/**
	 * 言語コード: 端末の言語がアセットにあればそれ、無ければ既定値.
	 */
	private static String getLocale(Context context) {
		String lang = context.getResources().getConfiguration().locale.getLanguage();
		for (String l : LOCALES) {
			if (l.equals(lang)) {
				return l;
			}
		}
		// For example, a device language of "fr" matches no entry and gives "en".
		return LOCALES[0];
	}

	/**
	 * 値の %locale% を言語コードに置き換える.
	 */
	public static String getValue(Context context, String value) {
		if (value == null) {
			return null;
		}
		// Replaces every occurrence, e.g. "ggee/webview/%locale%/view" becomes
		// "ggee/webview/ja/view" on a Japanese device.
		return value.replace("%locale%", getLocale(context));
	}

	/**
	 * ログイン等に送る端末情報 (os, osVersion, model, lang, appVersion).
	 */
	public static String getBasePostData() {
		String lang = Locale.getDefault().getLanguage();
		String version = "";
		try {
			if (appContext != null) {
				lang = getLocale(appContext);
				version = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
			}
			// A null versionName is sent as an empty appVersion; lang is added without URL
			// encoding.
			return "os=android&osVersion=" + URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8")
					+ "&model=" + URLEncoder.encode(Build.MODEL, "UTF-8") + "&lang=" + lang
					+ "&appVersion=" + URLEncoder.encode(version == null ? "" : version, "UTF-8");
		} catch (Exception e) {
			// Reached when the package lookup or encoding throws; lang keeps the value it had by
			// then.
			return "os=android&lang=" + lang;
		}
	}

	/**
	 * パラメータ文字列を POST データにする (null は "").
	 */
	public static String toPostData(String params) {
		return params == null ? "" : params;
	}

	public static boolean isDebug() {
		return ConfigReader.getInstance().getConfig().isDebugMode();
	}

	public static boolean isNetworkAvailable(ConnectivityManager manager) {
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Only an active network that is connected counts; a null manager or no active network
		// gives false.
		return info != null && info.isConnected();
	}

	/**
	 * サーバー設定 (ggee.server) が無く、既定のサーバーを使うとき true.
	 */
	public static boolean isProduction() {
		ConfigReader reader = ConfigReader.getInstance();
		return reader.getUrl(ConfigReader.URL_AP).equals(reader.getDefaultUrl(ConfigReader.URL_AP));
	}

	public static boolean isStrict() {
		return !isDebug();
	}

	/**
	 * 既定のサーバーでは全ローダー共通のデータフォルダを使う.
	 */
	public static boolean usesSharedDataDir() {
		return isProduction();
	}
}

/*
 * Maps a key string to a device or platform value. Vendor, model, OS name and release come from
 * Build, GL vendor and renderer from PrefsStore, and the supported GL ES version from
 * ActivityManager's device configuration. DEVICE_VERSION and unknown keys give an empty string,
 * and any exception is logged while the value reached so far is still returned.
 */
package com.galsanix.vividruntime.apps;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Build;

import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PrefsStore;

/**
 * 環境情報の取得
 * 
 */
public final class EnvInfo {
	/**
	 * 環境パラメータの取得
	 * 
	 * @param key
	 *            環境パラメータキー
	 * @return パラメータ
	 */
	public static String getEnv(Context context, String key) {
		// Starts empty, so a failure before any assignment returns "".
		String env = "";
		try {
			if (key.equals("DEVICE_VENDOR")) { // 端末メーカーの取得
				env = Build.MANUFACTURER;
			} else if (key.equals("DEVICE_MODEL")) { // 端末型番の取得
				env = Build.MODEL;
			} else if (key.equals("DEVICE_VERSION")) { // 端末バージョン
				env = "";
			} else if (key.equals("OS")) { // OS種別取得
				env = "Android";
			} else if (key.equals("OS_VERSION")) { // OSバージョン取得
				env = android.os.Build.VERSION.RELEASE;
			} else if (key.equals("GL_VENDOR")) { // GLベンダー
				// The third argument is the fallback passed to PrefsStore for a missing gl_vendor
				// entry.
				env = PrefsStore.getString(context, "gl_vendor", "djw4tbvadgt42nve");
			} else if (key.equals("GL_RENDERER")) { // GLレンダラ
				env = PrefsStore.getString(context, "gl_renderer", "djw4tbvadgt42nve");
			} else if (key.equals("GL_VERSION_SUPPORTED")) { // GLサポートバージョン
				final ActivityManager activityManager = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				final ConfigurationInfo configurationInfo = activityManager
						.getDeviceConfigurationInfo();
				// getGlEsVersion gives the version as text, for example "2.0".
				env = configurationInfo.getGlEsVersion();
			} else {
				env = "";
			}
		} catch (Exception e) {
			Logger.logError("getEnv error:" + e.toString());
		}
		Logger.logDebug("getEnv:" + env);
		return env;
	}

}

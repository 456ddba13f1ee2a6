package com.norratro.c2dm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push registration id and whether the server has been told of it.
 */
public final class C2dmUtils {
	static final String PREFS_NAME = "c2dm";
	private static final String KEY_REGISTRATION_ID = "registration_id";
	static final String KEY_SERVER_UPDATED = "server_updated";

	/**
	 * 登録IDを取得します。
	 * @param context コンテキスト
	 * @return 登録ID、未登録なら空文字
	 */
	public static String getRegistrationId(Context context) {
		return getPrefs(context).getString(KEY_REGISTRATION_ID, "");
	}

	/**
	 * 登録IDを保存します。新しいIDはまだサーバーに通知されていません。
	 * @param context コンテキスト
	 * @param registrationId 登録ID、空文字で削除
	 */
	static void setRegistrationId(Context context, String registrationId) {
		// commit writes before returning; the flag is reset with every id, the cleared one too, so
		// each new id must be reported again.
		getPrefs(context).edit().putString(KEY_REGISTRATION_ID, registrationId)
				.putBoolean(KEY_SERVER_UPDATED, false).commit();
	}

	/**
	 * サーバーへの通知が済んだことを記録します。
	 * @param context コンテキスト
	 */
	public static void markServerUpdated(Context context) {
		// Call only once the server has the current id; the next setRegistrationId resets the
		// flag.
		getPrefs(context).edit().putBoolean(KEY_SERVER_UPDATED, true).commit();
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}

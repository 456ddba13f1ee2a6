package com.norratro.utils.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.norratro.utils.ByteDecoder;
import com.norratro.utils.ByteEncoder;
import com.norratro.utils.CipherUtil;

/**
 * 暗号化して保存する設定値です。<br>
 * 値は鍵で暗号化され、鍵と同じ名前の SharedPreferences に保存されます。<br>
 * 
 */
public final class PrefsStore {

	private PrefsStore() {
	}

	/**
	 * 保存値を取得します。<br>
	 * @param context コンテキスト
	 * @param name 名前
	 * @param key 鍵 (設定ファイル名)
	 * @return 値。無い場合や復号できない場合は ""
	 */
	public static String getString(Context context, String name, String key) {
		try {
			SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
			String stored = prefs.getString(name, null);
			if (stored == null) {
				return "";
			}
			byte[] plain = CipherUtil.decrypt(new ByteDecoder().decode(stored), key.getBytes("UTF-8"));
			return new String(plain, "UTF-8");
		} catch (Exception e) {
			Logger.logError("PrefsStore get error:" + e.toString());
			return "";
		}
	}

	/**
	 * 値を暗号化して保存します。<br>
	 * @param context コンテキスト
	 * @param name 名前
	 * @param value 値
	 * @param key 鍵 (設定ファイル名)
	 */
	public static void putString(Context context, String name, String value, String key) {
		try {
			byte[] data = CipherUtil.encrypt(value.getBytes("UTF-8"), key.getBytes("UTF-8"));
			SharedPreferences prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
			prefs.edit().putString(name, new ByteEncoder().encode(data)).commit();
		} catch (Exception e) {
			Logger.logError("PrefsStore put error:" + e.toString());
		}
	}
}

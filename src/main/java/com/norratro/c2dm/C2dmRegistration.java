package com.norratro.c2dm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norratro.utils.android.Logger;

/**
 * Asks the push service to register or unregister this package; its answer comes back as a
 * REGISTRATION intent to the receiver service.
 */
public final class C2dmRegistration {
	static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	static final String ACTION_UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER";
	static final String PUSH_SERVICE_PACKAGE = "com.google.android.gsf";

	/**
	 * 登録または登録解除を要求します。
	 * @param context コンテキスト
	 * @param mode 1 登録, それ以外 登録解除
	 */
	public static void register(Context context, int mode) {
		// Any mode other than 1, for example 0 or 2, unregisters.
		Intent intent = new Intent(mode == 1 ? ACTION_REGISTER : ACTION_UNREGISTER);
		// Only the push service package receives the request.
		intent.setPackage(PUSH_SERVICE_PACKAGE);
		// The push service identifies the package by this pending intent.
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		Logger.logDebug("c2dm request:" + intent.getAction());
		// Returns at once; the answer comes later as a REGISTRATION intent.
		context.startService(intent);
	}
}

/*
 * Stand-in for the Apsalar analytics SDK's entry class (com.apsalar.sdk.c, the name the library
 * gives it), which no registry serves. Plain: it keeps the session and counts the events it is
 * given, and sends nothing, as there is no analytics service here. Only the members the app calls.
 */
package com.apsalar.sdk;

import android.content.Context;

import org.json.JSONObject;

public final class c {

	private static String apiKey;
	private static String tag;
	private static int events;

	private c() {
	}

	/** Sets the session's tag and the name it is reported under. */
	public static void a(String name, String value) {
		tag = name;
	}

	/** Starts a session with the API key and secret. */
	public static void a(Context context, String key, String secret) {
		apiKey = key;
		events = 0;
	}

	/** Restarts the session with a new key and secret. */
	public static void b(Context context, String key, String secret) {
		a(context, key, secret);
	}

	/** Records an event with its attributes; nothing is sent without a session. */
	public static void a(String eventName, JSONObject attributes) {
		if (apiKey != null) {
			events++;
		}
	}
}

/*
 * Stand-in for the Google Analytics v1 SDK's session tracker (com.google.android.apps.analytics.i,
 * the name the library gives it). Plain: a session holds its account and queues hits in memory;
 * dispatch drops them, as there is no analytics service here. Only the members the app calls.
 */
package com.google.android.apps.analytics;

import android.content.Context;

public class i extends GoogleAnalyticsTracker {

	private static i instance;

	private String account;

	private i() {
	}

	public static synchronized i a() {
		if (instance == null) {
			instance = new i();
		}
		return instance;
	}

	/** Starts a session for the account. */
	public void a(String accountId, Context context) {
		account = accountId;
	}

	/** Page view. */
	public void a(String page) {
		queue("page " + page);
	}

	/** Event. */
	public void a(String category, String action, String label, int value) {
		trackEvent(category, action, label, value);
	}

	/** Adds a transaction to the pending e-commerce hits. */
	public void a(ab transaction) {
		queue("transaction " + transaction);
	}

	/** Adds an item to the pending e-commerce hits. */
	public void a(q item) {
		queue("item " + item);
	}

	/** Dispatch: nothing to send to, so the pending hits are dropped. */
	public synchronized boolean b() {
		boolean had = !pending.isEmpty();
		pending.clear();
		return had && account != null;
	}

	/** Stops the session. */
	public void d() {
		account = null;
	}

	/** Sends the pending e-commerce hits with the next dispatch. */
	public void e() {
		queue("ecommerce");
	}
}

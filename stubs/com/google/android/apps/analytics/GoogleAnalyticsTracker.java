/*
 * Stand-in for the Google Analytics v1 SDK's tracker (com.google.android.apps.analytics), which no
 * registry serves. It sends nothing: a session holds its account, hits are queued in memory and
 * dropped on dispatch. Only the members the app calls.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

	private static GoogleAnalyticsTracker instance;

	/** Hits waiting for the next dispatch. */
	final List<String> pending = new ArrayList<String>();

	private final String[] customVars = new String[6];

	private String account;

	GoogleAnalyticsTracker() {
	}

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	/** Starts a session for the account. */
	public void startNewSession(String accountId, Context context) {
		account = accountId;
	}

	/** Custom variables 1 to 5; they go with the next hit. */
	public void setCustomVar(int index, String name, String value, int scope) {
		if (index > 0 && index < customVars.length) {
			customVars[index] = name + "=" + value + ";scope=" + scope;
		}
	}

	public void trackPageView(String page) {
		queue("page " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		queue("event " + category + "/" + action + "/" + label + "/" + value);
	}

	/** Adds a transaction to the pending e-commerce hits. */
	public void addTransaction(Transaction transaction) {
		queue("transaction " + transaction);
	}

	/** Adds an item to the pending e-commerce hits. */
	public void addItem(Item item) {
		queue("item " + item);
	}

	/** Sends the pending e-commerce hits with the next dispatch. */
	public void trackTransactions() {
		queue("ecommerce");
	}

	/** Nothing to send to, so the pending hits are dropped. */
	public synchronized boolean dispatch() {
		boolean had = !pending.isEmpty();
		pending.clear();
		return had && account != null;
	}

	public void stopSession() {
		account = null;
	}

	final synchronized void queue(String hit) {
		StringBuilder sb = new StringBuilder(hit);
		for (int n = 1; n < customVars.length; n++) {
			if (customVars[n] != null) {
				sb.append(" cv").append(n).append('=').append(customVars[n]);
				customVars[n] = null;
			}
		}
		pending.add(sb.toString());
	}
}

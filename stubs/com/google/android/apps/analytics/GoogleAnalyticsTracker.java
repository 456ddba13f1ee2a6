/*
 * Stand-in for the Google Analytics v1 SDK's tracker (com.google.android.apps.analytics), which no
 * registry serves. It sends nothing: hits are queued in memory and dropped on dispatch.
 * Only the members the app calls.
 */
package com.google.android.apps.analytics;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

	/** Hits waiting for the next dispatch. */
	final List<String> pending = new ArrayList<String>();

	private final String[] customVars = new String[6];

	GoogleAnalyticsTracker() {
	}

	public static GoogleAnalyticsTracker getInstance() {
		return i.a();
	}

	/** Custom variables 1 to 5; they go with the next hit. */
	public void setCustomVar(int index, String name, String value, int scope) {
		if (index > 0 && index < customVars.length) {
			customVars[index] = name + "=" + value + ";scope=" + scope;
		}
	}

	public void trackEvent(String category, String action, String label, int value) {
		queue("event " + category + "/" + action + "/" + label + "/" + value);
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

/*
 * Stand-in for the Google Analytics v1 SDK's transaction builder (com.google.android.apps.analytics.ab).
 * Only the members the app calls.
 */
package com.google.android.apps.analytics;

public class ab {

	private final String orderId;
	private final int total;
	private String affiliation;

	public ab(String orderId, int total) {
		this.orderId = orderId;
		this.total = total;
	}

	/** Store or affiliation. */
	public ab a(String affiliation) {
		this.affiliation = affiliation;
		return this;
	}

	/** Builds the transaction. */
	public ab a() {
		return this;
	}

	@Override
	public String toString() {
		return orderId + "/" + affiliation + "/" + total;
	}
}

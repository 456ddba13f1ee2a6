/*
 * Stand-in for the Google Analytics v1 SDK's item builder (com.google.android.apps.analytics.q).
 * Only the members the app calls.
 */
package com.google.android.apps.analytics;

public class q {

	private final String orderId;
	private final String sku;
	private final int price;
	private final long quantity;
	private String category;

	public q(String orderId, String sku, int price, long quantity) {
		this.orderId = orderId;
		this.sku = sku;
		this.price = price;
		this.quantity = quantity;
	}

	/** Item category. */
	public q a(String category) {
		this.category = category;
		return this;
	}

	/** Builds the item. */
	public q a() {
		return this;
	}

	@Override
	public String toString() {
		return orderId + "/" + sku + "/" + category + "/" + price + "x" + quantity;
	}
}

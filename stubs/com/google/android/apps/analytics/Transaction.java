/*
 * Stand-in for the Google Analytics v1 SDK's e-commerce transaction (com.google.android.apps.analytics),
 * built with its Builder. Only the members the app calls.
 */
package com.google.android.apps.analytics;

public class Transaction {

	private final String text;

	private Transaction(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}

	public static class Builder {

		private final String orderId;
		private final double totalCost;
		private String storeName;

		public Builder(String orderId, double totalCost) {
			this.orderId = orderId;
			this.totalCost = totalCost;
		}

		public Builder setStoreName(String storeName) {
			this.storeName = storeName;
			return this;
		}

		public Transaction build() {
			return new Transaction(orderId + "/" + storeName + "/" + totalCost);
		}
	}
}

/*
 * Stand-in for the Google Analytics v1 SDK's e-commerce item (com.google.android.apps.analytics),
 * built with its Builder. Only the members the app calls.
 */
package com.google.android.apps.analytics;

public class Item {

	private final String text;

	private Item(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}

	public static class Builder {

		private final String orderId;
		private final String itemSKU;
		private final double itemPrice;
		private final long itemCount;
		private String itemCategory;

		public Builder(String orderId, String itemSKU, double itemPrice, long itemCount) {
			this.orderId = orderId;
			this.itemSKU = itemSKU;
			this.itemPrice = itemPrice;
			this.itemCount = itemCount;
		}

		public Builder setItemCategory(String itemCategory) {
			this.itemCategory = itemCategory;
			return this;
		}

		public Item build() {
			return new Item(orderId + "/" + itemSKU + "/" + itemCategory + "/" + itemPrice + "x" + itemCount);
		}
	}
}

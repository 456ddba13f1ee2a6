/*
 * Declares the calls every tracker takes from GameTracker: setup of context and root tag, events
 * and page views, purchases, attributes, dispatch and session stop.
 */
package com.norratro.utils.service;

import android.content.Context;

// GameTrackerが統計を報告する各トラッカーの共通インターフェース。
interface Tracker {

	void dispatch();

	/**
	 * The value is not sent raw: type picks the TrackUnit whose format turns it into a bucket
	 * label.
	 */
	void setAttributeInt(boolean globalAttribute, int id, String key, TrackUnit type, int value);

	void setAttributeString(boolean globalAttribute, int id, String key, String value);

	void setContext(Context context);

	void setRootTag(String rootTag);

	void stopSession();

	void trackEvent(String eventName);

	void trackEventWithString(String eventName, String value);

	void trackPageView(String screenName);

	void trackPurchaseCoin(String type, int amount, String description);

	void trackPurchaseItem(String type, String itemName, int amount, String description);
}

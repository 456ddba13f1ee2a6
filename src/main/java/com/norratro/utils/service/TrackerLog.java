/*
 * Implements every Tracker method by writing one debug log line with the method name and some of
 * its arguments, and sends nothing to any service. setContext, setKey and setRootTag only log, so
 * this tracker needs no setup order and has no session state.
 */
package com.norratro.utils.service;

import android.content.Context;

import com.norratro.utils.android.Logger;
import com.norratro.utils.noProguardInterface;

final class TrackerLog implements noProguardInterface, Tracker
{
	@Override
	public void dispatch()
	{
		Logger.logDebug("dispatch()");
	}

	@Override
	public void setAttributeInt(boolean globalAttribute,
			int id,
			String key,
			TrackUnit type,
			int value)
	{
		// The TrackUnit is not written to the log, only the raw int value.
		Logger.logDebug("setAttributeInt(" + globalAttribute + "," + id + "," + key + "," + value + ")");
	}

	@Override
	public void setAttributeString(boolean globalAttribute,
			int id,
			String key,
			String value)
	{
		// Logs the key but not the string value.
		Logger.logDebug("setAttributeString(" + globalAttribute + "," + id + "," + key + ")");
	}

	@Override
	public void setContext(Context context)
	{
		Logger.logDebug("setContext()");
	}
	
	public void setKey(String key, String secret)
	{
		// Only the key is logged; the secret is left out.
		Logger.logDebug("setKey(" + key + ")");
	}

	@Override
	public void setRootTag (String rootTag)
	{
		Logger.logDebug("setRootTag(" + rootTag + ")");
	}

	
	@Override
	public void stopSession()
	{
		Logger.logDebug("stopSession()");
	}

	@Override
	public void trackEvent(String eventName)
	{
		Logger.logDebug("trackEvent(" + eventName + ")");
	}

	public void trackEventWithInt(String eventName, TrackUnit type, int value)
	{
		// The log tag reads trackEventInt rather than the method name, and the unit is not logged.
		Logger.logDebug("trackEventInt(" + eventName + "," + value + ")");
	}

	@Override
	public void trackEventWithString(String eventName, String value)
	{
		Logger.logDebug("trackEventString(" + eventName + "," + value + ")");
	}

	@Override
	public void trackPageView(String screenName)
	{
		Logger.logDebug("trackPageView(" + screenName + ")");
	}

	@Override
	public void trackPurchaseCoin(String type, int amount, String description)
	{
		Logger.logDebug("trackPurchaseCoin(" + type + "," + amount + "," + description + ")");
	}

	@Override
	public void trackPurchaseItem(String type, String itemName, int amount, String description)
	{
		Logger.logDebug("trackPurchaseItem(" + type + "," + itemName + "," + amount + "," + description + ")");
	}
}

/*
 * Holds one set of play counters: a date in milliseconds, play seconds, play count, coin revenue
 * and purchase counts. It converts to and from a HashMap of strings that carries a CRC32 "Check"
 * value, so a tampered or corrupt map loads as all zeros. StatsTracker keeps several of these
 * records. reportPeriod sends the difference between this record and a baseline record as
 * attributes of one event, then makes the baseline equal to this record.
 */
package com.norratro.utils.service;

import com.norratro.utils.android.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

final class StatsRecord implements Serializable
{
	long date;
	int playTime;
	int playCount;
	int gCoinRevenue;
	int purchaseItemCount;
	int purchaseGCoinCount;

	//--------------------------------------------------------------------------------
	StatsRecord()
	{
		reset();
	}

	//--------------------------------------------------------------------------------
	private long computeChecksum()
	{
		// The checksum covers the date as eight bytes and then the five ints, each lowest byte
		// first, in this order. Changing the fields or their order makes every stored Check fail,
		// and those records reset on load.
		StatsChecksum checkDigit = new StatsChecksum();

		checkDigit.updateLong(date);
		checkDigit.updateInt(playTime);
		checkDigit.updateInt(playCount);
		checkDigit.updateInt(gCoinRevenue);
		checkDigit.updateInt(purchaseItemCount);
		checkDigit.updateInt(purchaseGCoinCount);

		return checkDigit.getValue();
	}

	//--------------------------------------------------------------------------------
	final void reset()
	{
		date = 0;
		playTime = 0;
		playCount = 0;
		gCoinRevenue = 0;
		purchaseItemCount = 0;
		purchaseGCoinCount = 0;
	}

	//--------------------------------------------------------------------------------
	final void copyFrom(StatsRecord stats)
	{
		date = stats.date;
		playTime = stats.playTime;
		playCount = stats.playCount;
		gCoinRevenue = stats.gCoinRevenue;
		purchaseItemCount = stats.purchaseItemCount;
		purchaseGCoinCount = stats.purchaseGCoinCount;
	}

	//--------------------------------------------------------------------------------
	final void reportPeriod(String period, StatsRecord lastStats)
	{
		//--- compute and report values ---
		if (lastStats.date != 0)
		{
			// Reached only when the baseline has a date. A baseline with date 0, whether new or
			// reset, is just overwritten below, so the first period sends no event.
			GameTracker.initDefaultAttributes();
			// Each attribute is the growth since the baseline; for example playTime 500 against a
			// baseline of 320 reports 180 seconds.
			AttributeRegistry.setAttributeInt(32773, TrackUnit.SECOND, playTime - lastStats.playTime);
			AttributeRegistry.setAttributeInt(32774, TrackUnit.COUNT, playCount - lastStats.playCount);
			AttributeRegistry.setAttributeInt(32775, TrackUnit.COUNT, gCoinRevenue - lastStats.gCoinRevenue);
			AttributeRegistry.setAttributeInt(32776, TrackUnit.COUNT, purchaseItemCount - lastStats.purchaseItemCount);
			AttributeRegistry.setAttributeInt(32777, TrackUnit.COUNT, purchaseGCoinCount - lastStats.purchaseGCoinCount);

			GameTracker.trackEventInternal(period);
			// The default attributes are cleared right after the event, so these period deltas are
			// not attached to later events.
			GameTracker.clearDefaultAttributes();
		}

		//--- update baseline ---
		lastStats.copyFrom(this);
	}

	//--------------------------------------------------------------------------------
	@SuppressWarnings({ "rawtypes", "unchecked" })
	final void fromMap(HashMap map)
	{
		String   key;
		String   value;
		long     checkdigit = -1;
		Iterator keys;

		// Resetting first means any key missing from the map leaves its field at 0.
		this.reset();

		// An empty map skips the check and leaves the record all zeros.
		if (!map.isEmpty()){
			for (keys = map.keySet().iterator(); keys.hasNext(); ){
				key = (String) keys.next();
				value = (String) map.get(key);
				Logger.logDebug("fromMap() key=" + key + " value=" +value);
				// A value that is not a number makes parseLong or parseInt throw
				// NumberFormatException out of this method.
				if (key.equals("Date")) { this.date = Long.parseLong(value); }
				else if (key.equals("PlayTime")) { this.playTime = Integer.parseInt(value); }
				else if (key.equals("PlayCount")) { this.playCount = Integer.parseInt(value); }
				else if (key.equals("GCoinRevenue")) { this.gCoinRevenue = Integer.parseInt(value); }
				else if (key.equals("PurchaseItemCount")) { this.purchaseItemCount = Integer.parseInt(value); }
				else if (key.equals("PurchaseGCoinCount")) { this.purchaseGCoinCount = Integer.parseInt(value); }
				else if (key.equals("Check")) { checkdigit = Long.parseLong(value); }
				else { Logger.logDebug("fromMap() unknown key=" +key); }
			}

			// -1 marks a map with no Check key, and such a map is accepted unchecked. A CRC32
			// value is never negative, so a real Check cannot collide with the marker.
			if (checkdigit != -1 && this.computeChecksum() != checkdigit)
			{
				Logger.logDebug("invalid checkDigit\n");
				this.reset();
			}
		}
	}

	//--------------------------------------------------------------------------------
	@SuppressWarnings({ "rawtypes", "unchecked" })
	final HashMap toMap()
	{
		HashMap map = new HashMap();

		map.put("Date", Long.toString(date));
		map.put("PlayTime", Integer.toString(playTime));
		map.put("PlayCount", Integer.toString(playCount));
		map.put("GCoinRevenue", Integer.toString(gCoinRevenue));
		map.put("PurchaseItemCount", Integer.toString(purchaseItemCount));
		map.put("PurchaseGCoinCount", Integer.toString(purchaseGCoinCount));
		// The check value is taken from the fields as they are now, so the map must be built after
		// the last change.
		map.put("Check", Long.toString(computeChecksum()));

		return map;
	}
}

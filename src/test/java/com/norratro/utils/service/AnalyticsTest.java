/*
 * Tests the game tracker's logging and attributes. It reads "[TrackerLog:" debug lines from
 * ShadowLog, and records attributes through AttributeRecorder via
 * AttributeRegistry.applyToTracker. The attributes follow the root tag in force. A global event
 * switches the tag briefly. Releasing the locks dispatches and then stops the sessions. Foreground
 * time and AttributeStore slot removal and formatting are tested separately.
 */
package com.norratro.utils.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	/** Records the attributes the registry hands to a tracker. */
	static final class AttributeRecorder implements Tracker {
		/**
		 * Each entry reads "<g if global><id>:<key>=<value>", for example "g2:GCoinRevenue=0".
		 */
		final List<String> attributes = new ArrayList<String>();
		public void setAttributeString(boolean g, int id, String key, String value) { attributes.add((g ? "g" : "") + id + ":" + key + "=" + value); }
		/**
		 * Int attributes are recorded as the text their TrackUnit formats them to.
		 */
		public void setAttributeInt(boolean g, int id, String key, TrackUnit type, int value) { setAttributeString(g, id, key, type.format(value)); }
		public void dispatch() {}
		public void setContext(Context context) {}
		public void setRootTag(String rootTag) {}
		public void stopSession() {}
		public void trackEvent(String eventName) {}
		public void trackEventWithString(String eventName, String value) {}
		public void trackPageView(String screenName) {}
		public void trackPurchaseCoin(String type, int amount, String description) {}
		public void trackPurchaseItem(String type, String itemName, int amount, String description) {}
	}

	@Before
	public void debugLogs() {
		// The tracker lines are debug logs, so ShadowLog only records them when DEBUG is enabled
		// for the tag.
		ShadowLog.setLoggable("VIVIDRuntime", Log.DEBUG);
	}

	/**
	 * Keeps the text after "] " from each tracker line, one call per line, in log order.
	 */
	private static String trackerLog() {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VIVIDRuntime")) {
			if (item.msg.startsWith("[TrackerLog:")) {
				sb.append(item.msg.substring(item.msg.indexOf("] ") + 2)).append('\n');
			}
		}
		return sb.toString();
	}

	private static List<String> attributes() {
		AttributeRecorder recorder = new AttributeRecorder();
		AttributeRegistry.applyToTracker(recorder);
		return recorder.attributes;
	}

	@Test
	public void trackerLogGetsTheCallsAndAttributesFollowTheRootTag() throws Exception {
		// Holds a named lock. The loop at the end releases it so the sessions can stop.
		GameTracker.lock2("AnalyticsTest");
		GameTracker.setContext2(RuntimeEnvironment.getApplication());
		GameTracker.setRootTag2("tagA");
		GameTracker.assignAttribute2(1, "Stage");
		GameTracker.setAttribute2(1, "forest");
		GameTracker.trackPageView2("top");
		GameTracker.trackEvent2("start");
		GameTracker.trackGlobalEvent2("lv", "news", "7");
		GameTracker.trackPurchaseItem2("buy", "coin", 250, "item1");
		GameTracker.trackPurchaseCoin2("coin", 120, "pack1");
		GameTracker.pausePageView2("top");

		String log = trackerLog();
		assertTrue(log, log.contains("setRootTag(tagA)"));
		assertTrue(log, log.contains("trackPageView(top)"));
		assertTrue(log, log.contains("trackEvent(start)"));
		// The global event runs under the tag global.lv and then sets tagA back, all in this
		// order.
		assertTrue(log, log.contains("setRootTag(global.lv)\ntrackEventString(news,7)\nsetRootTag(tagA)"));
		assertTrue(log, log.contains("trackPurchaseItem(buy,coin,250,item1)"));
		assertTrue(log, log.contains("trackPurchaseCoin(coin,120,pack1)"));
		assertTrue(log, log.contains("dispatch()"));
		// After the purchases, the global coin revenue attribute reads as the 100-299 bucket.
		assertTrue(attributes().containsAll(Arrays.asList("1:Stage=forest", "g2:GCoinRevenue=100-299")));

		GameTracker.setRootTag2("tagB");
		// Under a new root tag the per-tag Stage attribute is gone and the global revenue starts
		// again at 0.
		assertFalse(attributes().contains("1:Stage=forest"));
		assertTrue(attributes().contains("g2:GCoinRevenue=0"));

		GameTracker.setRootTag2("tagA");
		// Switching back to tagA brings both values back.
		assertTrue(attributes().containsAll(Arrays.asList("1:Stage=forest", "g2:GCoinRevenue=100-299")));

		GameTracker.trackEvent2("end");
		// Activities of earlier tests may still hold locks: release until the sessions stop.
		for (int i = 0; i < 50 && !trackerLog().contains("stopSession()"); i++) {
			GameTracker.unlock2("AnalyticsTest");
		}
		// Pending data is dispatched before the sessions stop.
		assertTrue(trackerLog(), trackerLog().contains("trackEvent(end)\ndispatch()\nstopSession()"));
	}

	@Test
	public void foregroundTimeCountsOnlyWhileThePageIsShown() throws Exception {
		// Shows and then pauses the page, so the 600 ms that follows is background time.
		GameTracker.trackPageView2("fg");
		GameTracker.pausePageView2("fg");
		long before = StatsTracker.getForegroundTime();
		Thread.sleep(600); // in the background
		GameTracker.trackPageView2("fg");
		Thread.sleep(200); // shown again
		GameTracker.pausePageView2("fg");
		long shown = StatsTracker.getForegroundTime() - before;
		// Only the 200 ms shown should count. The bound of 600 rules out the background time
		// having been added.
		assertTrue("foreground " + shown, shown >= 200 && shown < 600);
	}

	@Test
	public void removingTheLastNamedSlotEmptiesTheStore() {
		AttributeStore store = new AttributeStore();
		// The slot gets a name before a value is set.
		store.putName(0x8002, "only");
		store.setString(0x8002, "v");
		store.removeAt(0x8002);
		AttributeRecorder recorder = new AttributeRecorder();
		store.applyTo(recorder, true);
		// After removing the only named slot, applying the store records nothing.
		assertEquals(0, recorder.attributes.size());
		store.putName(0, "again");
		store.setIntAttribute(0, TrackUnit.SECOND, 45);
		// With the global flag set, the slot shows as "g0", and 45 seconds is formatted as the
		// "30-60 secs" bucket.
		store.applyTo(recorder, true);
		assertEquals("[g0:again=30-60 secs]", recorder.attributes.toString());
	}
}

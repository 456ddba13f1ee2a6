/*
 * Passes game analytics calls on to a set of tracker objects loaded by class name, keeping all
 * state in statics guarded by one lock. The trackers start only once a context, a root tag and at
 * least one lock2 hold are all present; init then loads the trackers, reads the app version, sets
 * the root tag on each tracker and reports the current page. Page and game-view calls update
 * StatsTracker timing, save stats and attributes, and dispatch pending data. When unlock2 brings
 * the hold count to zero, pending data is dispatched and every session is stopped. The file
 * helpers here open the app-private files behind saved attributes.
 */
package com.norratro.utils.service;

import com.norratro.utils.android.Logger;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Calendar;

// 各トラッカーを通した統計報告

public final class GameTracker {

	/**
	 * Every public method here holds this lock for its whole body.
	 */
	private static Object lock = new Object();
	private static Context context = null;
	private static String rootTag = null;
	/**
	 * Null until init first gets past its guard; then holds only the classes that loaded.
	 */
	private static Tracker[] trackers = null;
	/**
	 * Number of lock2 calls not yet matched by unlock2; init starts trackers only while it is
	 * above zero, and a drop to zero stops them.
	 */
	private static int lockCount = 0;
	/**
	 * True between a completed init and the next stopSessions; tracking calls send nothing to
	 * trackers while it is false.
	 */
	private static boolean started = false;
	/**
	 * Read once from the package manager; init does not finish while it cannot be read.
	 */
	private static String versionName = null;
	/**
	 * Page currently being reported; null until the first page view and again after a root tag
	 * change.
	 */
	private static String pageTag = null;
	/**
	 * Game view that gameView2(null) restores.
	 */
	private static String currentGameView = "game/top";
	private static long pageStartTime = 0;
	private static long pageStartForegroundTime = 0;

	//順序：0-3秒、3-10秒、10-30秒、30-60秒、1-3分、3-10分、10-30分、30-60分、1-3時間、3-8時間、8-12時間、12-24時間、1-3日、3-7日、7-30日、30日-
	final static ValueBucket[] playTimeBuckets = new ValueBucket[] {
		new ValueBucket(4, "0-3 secs"),
		new ValueBucket(10, "3-10 secs"),
		new ValueBucket(30, "10-30 secs"),
		new ValueBucket(60, "30-60 secs"),
		new ValueBucket(3 * 60, "1-3 mins"),
		new ValueBucket(10 * 60, "3-10 mins"),
		new ValueBucket(30 * 60, "10-30 mins"),
		new ValueBucket(60 * 60, "30-60 mins"),
		new ValueBucket(3 * 60 * 60, "1-3 hours"),
		new ValueBucket(8 * 60 * 60, "3-8 hours"),
		new ValueBucket(12 * 60 * 60, "8-12 hours"),
		new ValueBucket(24 * 60 * 60, "12-24 hours"),
		new ValueBucket(3 * 24 * 60 * 60, "1-3 days"),
		new ValueBucket(7 * 24 * 60 * 60, "3-7 days"),
		new ValueBucket(30 * 24 * 60 * 60, "7-30 days"),
		new ValueBucket(-1, "30days-")
	};

	//順序：1、1-3、3-10、10-30、30-100、100-300、300-1,000、1-10K、10-100K、100-1,000M、1-10M、10-100M、100-1,000M、1G-
	final static ValueBucket[] purchaseCountBuckets = new ValueBucket[] {
		new ValueBucket(1, "0"),
		new ValueBucket(3, "1-2"),
		new ValueBucket(10, "3-9"),
		new ValueBucket(30, "10-29"),
		new ValueBucket(100, "30-99"),
		new ValueBucket(300, "100-299"),
		new ValueBucket(1000, "300-1000"),
		new ValueBucket(10000, "1-10 K"),
		new ValueBucket(100000, "10-100 K"),
		new ValueBucket(1000000, "100-1000 M"),
		new ValueBucket(10000000, "1-10 M"),
		new ValueBucket(100000000, "10-100 M"),
		new ValueBucket(1000000000, "100-1000 M"),
		new ValueBucket(-1, "1 G-")
	};

	/**
	 * Counts a play and reports game/top; if that is already the current page, it only resumes
	 * play-time tracking.
	 */
	public static void launchGame2() {
		synchronized(lock) {
			Logger.logDebug("launchGame()");
			StatsTracker.incrementPlayCount();
			gameView2("top");
		}
	}

	public static void setRootTag2(final String tag) {
		synchronized(lock) {
			try {
				Logger.logDebug("setRootTag(" + tag + ")");
				// A null or unchanged tag is ignored, so repeated calls with the same tag do not
				// reset the page or reload saved data.
				if(!equalsNullSafe(rootTag, tag) && tag != null) {
					rootTag = tag;
					pageTag = null;
					currentGameView = "game/top";
					pageStartTime = Calendar.getInstance().getTimeInMillis();
					pageStartForegroundTime = 0;
					// Stats and attributes switch to the new tag's files; loadAttributes saves the
					// old tag's attributes first.
					StatsTracker.loadStats(rootTag);
					AttributeRegistry.loadAttributes(rootTag);
					// Trackers that are already running only need the new root tag; otherwise init
					// tries to start them now that a tag exists.
					if(started) {
						startTrackers();
					} else {
						init();
					}
				}
			} catch(Throwable e) {
				Logger.logException(e);
			}
		}
	}

	public static void gameView(String view) {
		synchronized(lock) {
			gameView2(view);
		}
	}

	/**
	 * A null view resumes the last game view. Example: for "battle" with pageTag "game/battle",
	 * timing resumes through dispatchGameView(true); with any other pageTag a new page begins and
	 * becomes the current game view.
	 */
	private static void gameView2(String view) {
		final String newGameView;
		if(view != null) {
			newGameView = "game/" + view;
			Logger.logDebug("trackGameView(" + newGameView + ")");
		} else {
			newGameView = currentGameView;
			Logger.logDebug("trackGameView(recover " + newGameView + ")");
		}
		if(equalsNullSafe(pageTag, newGameView)) {
			dispatchGameView(true);
		} else {
			beginPageView(newGameView);
			currentGameView = newGameView;
		}
	}

	public static void pauseGameView2() {
		synchronized(lock) {
			Logger.logDebug("pauseGameView()");
			// Stops play-time counting only when the game view is the page being shown, so a pause
			// after another page has taken over does nothing.
			if(equalsNullSafe(pageTag, currentGameView)) {
				endPageView(true);
			}
		}
	}

	public static void trackPageView2(final String name) {
		synchronized(lock) {
			Logger.logDebug("trackPageView(" + name + ") src=" + pageTag);
			// Repeating the current page resumes it without counting play time; a different name
			// starts a new page.
			if(equalsNullSafe(pageTag, name)) {
				dispatchGameView(false);
			} else {
				beginPageView(name);
			}
		}
	}

	public static void pausePageView2(final String name) {
		synchronized(lock) {
			Logger.logDebug("pausePageView(" + name + ")");
			if(equalsNullSafe(pageTag, name)) {
				endPageView(false);
			}
		}
	}

	public static void trackEvent2(final String name) {
		synchronized(lock) {
			Logger.logDebug("trackEvent(" + name + ")");
			trackEventInternal(name);
		}
	}

	public static void trackUserEventWithValue2(final String category, final String itemId) {
		synchronized(lock) {
			Logger.logDebug("trackUserEventWithValue(" + category + "," + itemId + ")");
			// The category gets the "user/" prefix, so "shop" is sent as "user/shop".
			trackUserEvent("user/" + category, itemId);
		}
	}

	public static void trackGlobalEvent2(final String level, final String name, final String itemId) {
		synchronized(lock) {
			Logger.logDebug("trackGlobalEvent(" + level + "," + name + "," + itemId + ")");
			// Play time is accumulated even before the trackers start.
			StatsTracker.accumulatePlayTime();
			if(started) {
				final String category = "global." + level;
				// Each tracker's root tag becomes, for example, "global.daily" for level "daily"
				// only for this event, then goes back, so later events keep the game's root tag.
				for(Tracker t : trackers) {
					t.setRootTag(category);
					t.trackEventWithString(name, itemId);
					t.setRootTag(rootTag);
				}
			}
		}
	}

	public static void trackPurchaseItem2(final String eventName, final String currencyName, int price, final String id) {
		synchronized(lock) {
			Logger.logDebug("trackPurchaseItem(" + eventName + "," + currencyName + "," + price + "," + id + ")");
			// Revenue is recorded in stats even when the trackers have not started.
			StatsTracker.addRevenue(price);
			if(started) {
				for(Tracker t : trackers) {
					t.trackPurchaseItem(eventName, currencyName, price, id);
				}
			}
		}
	}

	public static void trackPurchaseCoin2(final String eventName, int price, final String id) {
		synchronized(lock) {
			Logger.logDebug("trackPurchaseCoin(" + eventName + "," + price + "," + id + ")");
			// Unlike trackPurchaseItem2, this records no revenue in stats.
			if(started) {
				for(Tracker t : trackers) {
					t.trackPurchaseCoin(eventName, price, id);
				}
			}
		}
	}

	public static void lock2(final String source) {
		synchronized(lock) {
			Logger.logDebug("lock(" + source + ") ref=" + lockCount + trafficSummary());
			// Each holder adds one; the first hold can complete startup if a context and a root
			// tag are already set.
			lockCount++;
			init();
		}
	}

	public static void unlock2(String source) {
		synchronized(lock) {
			lockCount--;
			Logger.logDebug("unlock(" + source + ") ref=" + lockCount + trafficSummary());
			// Dropping to zero or below stops all sessions and pins the count at zero, so an
			// unmatched unlock cannot leave it negative.
			if(lockCount <= 0) {
				stopSessions();
				lockCount = 0;
			}
			Logger.logDebug(".. unlock(" + source + ") done" + trafficSummary());
		}
	}

	public static void setContext2(Context context) {
		synchronized(lock) {
			Logger.logDebug("setContext()");
			// Only the first context is kept; later ones are ignored but still trigger an init
			// attempt.
			if(GameTracker.context == null) {
				GameTracker.context = context;
			}
			init();
		}
	}

	public static void setAttribute2(int id, String value) {
		synchronized(lock) {
			Logger.logDebug("setAttribute(" + id + "," + value + ")");
			AttributeRegistry.setAttribute(id, value);
		}
	}

	public static void removeAttribute2(int id) {
		synchronized(lock) {
			Logger.logDebug("removeAttribute(" + id + ")");
			AttributeRegistry.removeAttribute(id);
		}
	}

	public static void assignAttribute2(int id, String name) {
		synchronized(lock) {
			Logger.logDebug("assignAttribute(" + id + "," + name + ")");
			// Naming a slot clears its value, so the name must be set before setAttribute2.
			AttributeRegistry.setAttributeName(id, name);
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	// Internal methods

	private static String trafficSummary() {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			// ＴｒａｆｉｃＳｔａｔｓが実装されていない、Android 2.2未満の場合は何もしない
			return "";
		}
		int uid = android.os.Process.myUid();
		long rxBytes = TrafficStats.getUidRxBytes(uid);
		long txBytes = TrafficStats.getUidTxBytes(uid);
		// The first call records this app's byte counts as a baseline and returns ""; later calls
		// report bytes received and sent since then.
		if(!trafficBaselineSet) {
			baseTxBytes = txBytes;
			baseRxBytes = rxBytes;
			trafficBaselineSet = true;
			// Set traffic baseline
			return "";
		}
		return " RX=" + (rxBytes - baseRxBytes) + " TX=" + (txBytes - baseTxBytes);
	}

	/**
	 * Byte counts for this app's uid at the first trafficSummary call.
	 */
	static long baseTxBytes = 0, baseRxBytes = 0;
	static boolean trafficBaselineSet = false;

	private static void init() {
		// Startup waits until a context, a root tag and a lock hold all exist; earlier calls just
		// return, and a later call retries.
		if(started || context == null || rootTag == null || lockCount == 0) {
			return;
		}
		try {
			if(trackers == null) {
				// Each class is loaded by reflection; one that fails to load or construct is
				// logged and left out rather than aborting startup.
				final String[] trackerClasses = {
						"com.norratro.utils.service.TrackerLog",
						"com.norratro.utils.service.TrackerGA",
						"com.norratro.utils.service.TrackerApsalar",
						"com.norratro.utils.service.TrackerFlurry",
				};
				Tracker[] loadedTrackers = new Tracker[trackerClasses.length];
				int trackerCount = 0;
				for(String trackerClass : trackerClasses) {
					try {
						loadedTrackers[trackerCount] = (Tracker) Class.forName(trackerClass).newInstance();
						if(loadedTrackers[trackerCount] != null) {
							loadedTrackers[trackerCount].setContext(context);
							trackerCount++;
						}
						Logger.logDebug("setContext() +" + trackerClass);
					} catch(Throwable e) {
						Logger.logException(e);
					}
				}
				// Copies only the loaded trackers, so later loops never see null entries; for
				// example, if 3 of the 4 load, the array length is 3.
				trackers = new Tracker[trackerCount];
				System.arraycopy(loadedTrackers, 0, trackers, 0, trackerCount);
			}
			// Returning early here leaves started false, so a later call tries again.
			if(versionName == null) {
				final PackageManager pm = context.getPackageManager();
				if(pm == null) {
					return;
				}
				final PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				if(pi == null) {
					return;
				}
				versionName = pi.versionName;
			}
		} catch(Throwable e) {
			Logger.logException(e);
			return;
		}

		// Set before the next two calls because trackCurrentPage reports only while started is
		// true.
		started = true;

		startTrackers();

		// Reports a page that was set before startup finished.
		trackCurrentPage();
	}

	private static void trackCurrentPage() {
		if(started && pageTag != null) {
			for(Tracker t : trackers) {
				t.trackPageView(pageTag);
			}
		}
	}

	private static final boolean equalsNullSafe(String a, String b) {
		// Two nulls count as equal.
		return (a == null && b == null) || (a != null && b != null && a.equals(b));
	}

	private static void stopSessions() {
		if(started) {
			// Pending data is dispatched while the flag still holds; it is then cleared so the
			// sessions stop only once.
			dispatchAll();
			started = false;

			try {
				// Each tracker stops on its own thread and all of them are joined, so unlock2
				// returns only after every stopSession finishes; an interrupt or thread failure is
				// logged and the remaining joins are skipped.
				Thread[] stopThreads = new Thread[trackers.length];
				for(int i = 0; i < trackers.length; i++) {
					stopThreads[i] = new Thread(new SessionStopper(trackers[i]));
					stopThreads[i].start();
				}
				for(Thread t : stopThreads) {
					t.join();
				}
			} catch(Throwable e) {
				Logger.logException(e);
			}
		}
	}

	private static void startTrackers() {
		try {
			// Callers reach this only with started true or from init after trackers is built, so
			// trackers is non-null; each tracker gets the root tag on its own thread and all are
			// joined.
			Thread[] startThreads = new Thread[trackers.length];
			for(int i = 0; i < trackers.length; i++) {
				startThreads[i] = new Thread(new RootTagSetter(trackers[i], rootTag));
				startThreads[i].start();
			}
			for(Thread t : startThreads) {
				t.join();
			}
		} catch(Throwable e) {
			Logger.logException(e);
		}
	}

	private static void beginPageView(String name) {
		// Data for the previous page is flushed before the new page is reported, then flushed
		// again so the new page view goes out at once.
		changePage(name);
		dispatchAll();
		trackCurrentPage();
		dispatchAll();
	}

	private static void changePage(String name) {
		pageTag = name;
		// Starts timing the new page and saves stats and attributes under the current root tag.
		pageStartTime = Calendar.getInstance().getTimeInMillis();
		pageStartForegroundTime = StatsTracker.getForegroundTime();
		StatsTracker.accumulatePlayTime();
		StatsTracker.saveStats();
		AttributeRegistry.saveAttributes();
	}

	private static void trackUserEvent(String name, String itemId) {
		StatsTracker.accumulatePlayTime();
		if(started) {
			for(Tracker t : trackers) {
				t.trackEventWithString(name, itemId);
			}
		}
	}

	static void trackEventInternal(String name) {
		StatsTracker.accumulatePlayTime();
		if(started) {
			for(Tracker t : trackers) {
				t.trackEvent(name);
			}
		}
	}

	/**
	 * countPlayTime is true for the game view (pauseGameView2) and false for other pages
	 * (pausePageView2).
	 */
	private static void endPageView(boolean countPlayTime) {
		StatsTracker.stopTracking(countPlayTime);
		AttributeRegistry.saveAttributes();
		dispatchAll();
	}

	private static void dispatchGameView(boolean countPlayTime) {
		StatsTracker.startTracking(countPlayTime);
		dispatchAll();
	}

	static void initDefaultAttributes() {
		// 32773 to 32777 all have bit 0x8000 set, so these names land in slots 5 to 9 of
		// flaggedAttributes.
		AttributeRegistry.setAttributeName(32773, "PlayTime/diff");
		AttributeRegistry.setAttributeName(32774, "PlayCount/diff");
		AttributeRegistry.setAttributeName(32775, "GCoinRevenue/diff");
		AttributeRegistry.setAttributeName(32776, "PurchaseItemCount/diff");
		AttributeRegistry.setAttributeName(32777, "PurchaseGCoinCount/diff");
	}

	static void clearDefaultAttributes() {
		// Removes the same five slots; removeAt trims the flagged store once its highest slots are
		// empty.
		AttributeRegistry.removeAttribute(32773);
		AttributeRegistry.removeAttribute(32774);
		AttributeRegistry.removeAttribute(32775);
		AttributeRegistry.removeAttribute(32776);
		AttributeRegistry.removeAttribute(32777);
	}

	static void dispatchAll() {
		// Does nothing before startup or after stopSessions.
		if(started) {
			Logger.logDebug("dispatch()" + trafficSummary());
			for(Tracker t : trackers) {
				t.dispatch();
			}

			Logger.logDebug(".. dispatch() done" + trafficSummary());
		}
	}

	static FileOutputStream openOutputFile(String filename) {
		FileOutputStream fos = null;
		// Returns null when there is no name or no context, so callers must check; files are
		// private to the app.
		if(filename != null && context != null) {
			try {
				fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			} catch(Throwable e) {
				Logger.logException(e);
			}
		}
		return fos;
	}

	static FileInputStream openInputFile(String filename) {
		FileInputStream fis = null;
		if(filename != null && context != null) {
			try {
				fis = context.openFileInput(filename);
			} catch(FileNotFoundException e) {
				fis = null;
			} catch(Throwable e) {
				Logger.logException(e);
			}
		}
		return fis;
	}

	static void closeStream(java.io.Closeable stream) {
		// Closes a stream from openOutputFile or openInputFile; null is skipped and errors are logged.
		if(stream != null) {
			try {
				stream.close();
			} catch(Throwable e) {
				Logger.logException(e);
			}
		}
	}
}

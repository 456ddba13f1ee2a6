/*
 * Keeps play statistics for one session key in static state. sessionStats gathers play time, play
 * count and revenue. It is saved with daily, weekly and monthly baselines to a file named "stat."
 * plus the key. loadStats picks the key and loads the file, and startTracking and stopTracking
 * mark where foreground time starts and ends. checkPeriods first folds in play time, then compares
 * the calendar day, week and month of each baseline with now. For each one that changed it reports
 * the difference through StatsRecord.reportPeriod, and then it saves the file.
 */
package com.norratro.utils.service;

import com.norratro.utils.android.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.HashMap;

final class StatsTracker
{
	/**
	 * Null means nothing is loaded; it forms part of the file name that saveStats writes.
	 */
	private static String				sessionKey;
	private static final StatsRecord	sessionStats = new StatsRecord();
	private static final StatsRecord	totalStats = new StatsRecord();
	private static final StatsRecord	dailyStats = new StatsRecord();
	private static final StatsRecord	weeklyStats = new StatsRecord();
	private static final StatsRecord	monthlyStats = new StatsRecord();
	/**
	 * Total foreground milliseconds over finished start/stop intervals; resumeTime is 0 when no
	 * interval is open.
	 */
	private static long					accumulatedTime;
	private static long					resumeTime;
	/**
	 * When false, time since the last mark is dropped rather than added to play time.
	 */
	private static boolean				isActive;

	//--------------------------------------------------------------------------------
	private static long dayIndex(long time)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);

		// Day of year is at most 366, so year*366 plus the zero-based day is unique for each day;
		// only equality of these indexes is used.
		return (cal.get(Calendar.YEAR) * 366) + cal.get(Calendar.DAY_OF_YEAR) - 1;
	}

	//--------------------------------------------------------------------------------
	static void accumulatePlayTime()
	{
		long time = Calendar.getInstance().getTimeInMillis();

		if (sessionStats.date != 0 && isActive)
		{
			// Seconds since the last mark, so a mark 10,500 ms ago adds 10. A negative gap from a
			// clock set back adds nothing.
			int timeSeconds = (int) ((time - sessionStats.date) / 1000);

			if (timeSeconds > 0)
			{
				sessionStats.playTime += timeSeconds;

				AttributeRegistry.setAttributeInt(32768, TrackUnit.SECOND, sessionStats.playTime);
			}
		}

		// The mark moves to now even when nothing was counted, so inactive time is never added
		// later.
		sessionStats.date = time;
	}

	//--------------------------------------------------------------------------------
	static void addRevenue(int value)
	{
		// Zero or negative amounts are ignored, and purchaseGCoinCount is not changed here.
		if (value > 0)
		{
			sessionStats.gCoinRevenue += value;
			sessionStats.purchaseItemCount++;

			AttributeRegistry.setAttributeInt(32770, TrackUnit.COUNT, sessionStats.gCoinRevenue);
			AttributeRegistry.setAttributeInt(32771, TrackUnit.COUNT, sessionStats.purchaseItemCount);

			//--- update play time ---
			accumulatePlayTime();
		}
	}

	//--------------------------------------------------------------------------------
	static void loadStats(String key)
	{
		// Same key: nothing to do. A different key or null while one is loaded: the old key's
		// periods are reported and saved under the old file name before switching. No key loaded
		// and null given: nothing happens.
		if (sessionKey != null)
		{
			if (key != null && sessionKey.equals(key))
			{
				return;
			}

			checkPeriods(true, true); // clear old periods
		}
		else if (key == null)
		{
			return;
		}

		// The key can be null here when switching away from a loaded key, and then no file is
		// read.
		sessionKey = key;
		accumulatedTime = 0;
		resumeTime = 0;

		if (sessionKey != null)
		{
			boolean success = false;
			FileInputStream fis = null;

			//--- load serialized objects from file ---
			try
			{
				// A null stream counts as a failed load, the same as an exception.
				fis = GameTracker.openInputFile("stat." + sessionKey);

				if (fis != null)
				{
					ObjectInputStream is = new ObjectInputStream(fis);

					// The read order must match the write order in saveStats.
					sessionStats.fromMap((HashMap) is.readObject());
					dailyStats.fromMap((HashMap) is.readObject());
					weeklyStats.fromMap((HashMap) is.readObject());
					monthlyStats.fromMap((HashMap) is.readObject());

					is.close();

					success = true;
				}
			}
			catch (Throwable t) {
				Logger.logException(t);
			}
			finally
			{
				GameTracker.closeStream(fis);
			}

			try
			{
				// A partial read may have filled some records, so all four are reset on any
				// failure.
				if (!success)
				{
					sessionStats.reset();
					dailyStats.reset();
					weeklyStats.reset();
					monthlyStats.reset();
				}

				// The mark starts at load time, so play time is counted from now.
				sessionStats.date = Calendar.getInstance().getTimeInMillis();

				// Names and current values are registered for attribute ids 32768 to 32772,
				// matching the ids that the other update methods set.
				AttributeRegistry.setAttributeName(32768, "PlayTime");
				AttributeRegistry.setAttributeName(32769, "PlayCount");
				AttributeRegistry.setAttributeName(32770, "GCoinRevenue");
				AttributeRegistry.setAttributeName(32771, "PurchaseItemCount");
				AttributeRegistry.setAttributeName(32772, "PurchaseGCoinCount");

				AttributeRegistry.setAttributeInt(32768, TrackUnit.SECOND, sessionStats.playTime);
				AttributeRegistry.setAttributeInt(32769, TrackUnit.COUNT, sessionStats.playCount);
				AttributeRegistry.setAttributeInt(32770, TrackUnit.COUNT, sessionStats.gCoinRevenue);
				AttributeRegistry.setAttributeInt(32771, TrackUnit.COUNT, sessionStats.purchaseItemCount);
				AttributeRegistry.setAttributeInt(32772, TrackUnit.COUNT, sessionStats.purchaseGCoinCount);
			}
			catch (Throwable t) {
				Logger.logException(t);
			}

			//--- update statistics ---
			totalStats.copyFrom(sessionStats);
			// totalStats is now a copy of the loaded session. Baselines with a zero date from a
			// new file differ from today, so they are set to now with no event and then saved.
			checkPeriods(false, false);
		}
	}

	//--------------------------------------------------------------------------------
	static void startTracking(boolean countPlayTime)
	{
		// The foreground interval and the play-time mark both start now, so time spent paused
		// counts as neither.
		resumeTime = Calendar.getInstance().getTimeInMillis();
		sessionStats.date = resumeTime;
		isActive = countPlayTime;

		// force makes checkPeriods save even when no period rolled over.
		checkPeriods(false, true);
	}

	//--------------------------------------------------------------------------------
	private static void checkPeriods(boolean updateTotal, boolean force)
	{
		// accumulatePlayTime runs first, so sessionStats.date is now and the period checks compare
		// against the current moment.
		boolean updated = false;

		//--- update play time ---
		accumulatePlayTime();

		//--- check if game stats had changed ---
		if (updateTotal || force)
		{
			updated = true;
		}

		//--- check date changes ---
		if (dayIndex(dailyStats.date) != dayIndex(sessionStats.date))
		{
			sessionStats.reportPeriod("daily", dailyStats);
			updated = true;
		}

		if (weekIndex(weeklyStats.date) != weekIndex(sessionStats.date))
		{
			sessionStats.reportPeriod("weekly", weeklyStats);
			updated = true;
		}

		if (monthIndex(monthlyStats.date) != monthIndex(sessionStats.date))
		{
			sessionStats.reportPeriod("monthly", monthlyStats);
			updated = true;
		}

		//--- save updates ---
		if (updateTotal)
		{
			// Only when switching keys: reports everything gained since load and brings totalStats
			// up to date.
			sessionStats.reportPeriod("stat", totalStats);
		}

		if (updated)
		{
			saveStats();
		}
	}

	//--------------------------------------------------------------------------------
	static long getForegroundTime()
	{
		return accumulatedTime;
	}

	//--------------------------------------------------------------------------------
	private static long weekIndex(long time)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);

		// WEEK_OF_YEAR is at most 53, so year*54 keeps weeks apart. Week boundaries follow the
		// default Calendar's locale rules.
		return (cal.get(Calendar.YEAR) * 54) + cal.get(Calendar.WEEK_OF_YEAR) - 1;
	}

	//--------------------------------------------------------------------------------
	static void stopTracking(boolean countPlayTime)
	{
		long time = Calendar.getInstance().getTimeInMillis();

		if (resumeTime != 0)
		{
			// Closes the open foreground interval; resumeTime 0 means none is open, so nothing is
			// added.
			accumulatedTime += time - resumeTime;
			resumeTime = 0;
		}

		// The mark stays where it is, so the time since it counts as play when countPlayTime is true, and
		// the play-time accounting stays active after this call only then.
		isActive = countPlayTime;

		checkPeriods(false, true);
	}

	//--------------------------------------------------------------------------------
	private static long monthIndex(long time)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);

		// MONTH is zero-based (0 to 11), so year*12+month gives a distinct value for each month.
		return (cal.get(Calendar.YEAR) * 12) + cal.get(Calendar.MONTH);
	}

	//--------------------------------------------------------------------------------
	static void incrementPlayCount()
	{
		// Only changed in memory; the new count reaches the file at the next save.
		sessionStats.playCount++;

		AttributeRegistry.setAttributeInt(32769, TrackUnit.COUNT, sessionStats.playCount);
	}

	//--------------------------------------------------------------------------------
	static void saveStats()
	{
		FileOutputStream fos = null;

		try
		{
			//--- save serialized objects to file ---
			fos = GameTracker.openOutputFile("stat." + sessionKey);

			// A null stream means nothing is written and the file keeps its old contents.
			if (fos != null)
			{
				ObjectOutputStream os = new ObjectOutputStream(fos);

				// Each toMap call adds a fresh Check value, and the records are written in the
				// order that loadStats reads them.
				os.writeObject(sessionStats.toMap());
				os.writeObject(dailyStats.toMap());
				os.writeObject(weeklyStats.toMap());
				os.writeObject(monthlyStats.toMap());

				os.close();
			}
		}
		catch (Throwable t) {
			Logger.logException(t);
		}
		finally
		{
			GameTracker.closeStream(fos);
		}
	}
}

/*
 * Background update check for one app id, run for the update check service. It saves the new APK
 * version and an RPK update flag in preferences and broadcasts the update action at most once. It
 * then records today's date as the last check date, stops the service and kills its own process.
 */
package com.norratro.ticket.rpkdata;

import android.content.Intent;
import android.os.Process;

import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PrefsStore;

import java.text.SimpleDateFormat;
import java.util.Date;

final class RpkUpdateCheckTask implements Runnable {
	final GameDataRPKUpdateCheckService service;
	final String appId;
	final String apkVersionKey;
	final String prefName;
	final String rpkUpdateKey;
	final String lastCheckDateKey;

	RpkUpdateCheckTask(
			final GameDataRPKUpdateCheckService service, final String appId, final String apkVersionKey, final String prefName,
			final String rpkUpdateKey,
			final String lastCheckDateKey) {
		this.service = service;
		this.appId = appId;
		this.apkVersionKey = apkVersionKey;
		this.prefName = prefName;
		this.rpkUpdateKey = rpkUpdateKey;
		this.lastCheckDateKey = lastCheckDateKey;
	}

	@Override
	public final void run() {
		try {
    		Logger.logDebug("TicketLoaderUpdateCheckService isUpdateCheck");
			UpdateCheckResult result = service.checkUpdate(appId);
			if (result.apkUpdate) {
				Logger.logDebug("TicketLoaderUpdateCheckService sendBroadcast APK Update");
				PrefsStore.putString(service.context, apkVersionKey, result.apkVersion, prefName);
				// When both updates are found, only the RPK branch broadcasts, so receivers get a
				// single update intent.
				if (!result.rpkUpdate) {
					service.sendBroadcast(new Intent("android.intent.action.ggee.ticketloader.update.1600"));
				}
			}
			if (result.rpkUpdate) {
				Logger.logDebug("TicketLoaderUpdateCheckService sendBroadcast RPK Update");
				PrefsStore.putString(service.context, rpkUpdateKey, "true", prefName);
				service.sendBroadcast(new Intent("android.intent.action.ggee.ticketloader.update.1600"));
			}
		} catch (Exception e) {
			// ignore
		}
		String dateStr = "";
		try {
			Date today=new Date();
			// The date is stored as yyyy/MM/dd in the default time zone, and it is written even
			// when the check above threw.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			dateStr = sdf.format(Long.valueOf(today.getTime()));
		} catch (Exception e) {
			// ignore
		}
		PrefsStore.putString(service.context, lastCheckDateKey, dateStr, prefName);
		Logger.logDebug("TicketLoaderUpdateCheckService stopSelf");
		service.stopSelf();
		// Ends the whole current process, not just this service, so nothing else running in it
		// survives.
		Process.killProcess(Process.myPid());
	}
}

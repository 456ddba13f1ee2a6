package com.galsanix.vividruntime.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norratro.utils.android.Logger;

/**
 * A clock or time-zone change during a trial: the countdown's timer is scheduled by the wall
 * clock, so it is started again; the seconds already counted are kept.
 */
final class TimeChangeReceiver extends BroadcastReceiver {
	final TrialManager manager;

	TimeChangeReceiver(TrialManager manager, byte unused) {
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Logger.logDebug("time changed:" + intent.getAction());
		// With no trial timer the change is only logged.
		if (manager.trialTimer != null) {
			manager.trialTimer.restart();
		}
	}
}

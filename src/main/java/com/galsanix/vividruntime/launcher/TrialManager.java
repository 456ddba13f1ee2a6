package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.norratro.utils.android.Logger;

/**
 * Singleton timing a trial session; setContext must come first because startTrial uses the
 * activity and handler.
 */
public final class TrialManager {
	private static TrialManager INSTANCE = new TrialManager();

	private Handler                handler = null;
	CountdownTimer                 trialTimer = null;
	private BroadcastReceiver      timeReceiver;
	
	Activity                     activity = null;

	private TrialManager() {
	}

	public static TrialManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Only the first call starts a timer and registers the time-change receiver; later calls do
	 * nothing, even after stopTrial, until destroyTrial.
	 */
	public final void startTrial(int limitInSec) {
		Logger.logDebug("trialSetTime sec:" + limitInSec);

        if (null == this.trialTimer) {
	       	this.trialTimer = new CountdownTimer(this.activity, this.handler, limitInSec, 0);
	       	this.trialTimer.setListener(new TrialTimeoutHandler(this));
	       	this.trialTimer.start();
	       	
	       	this.timeReceiver = new TimeChangeReceiver(this, (byte)0);
	       	
	       	IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
	       	filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
	       	this.activity.registerReceiver(this.timeReceiver, filter);
        }
	}

	public final void setContext(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * Only cancels the timer. The receiver stays registered until destroyTrial.
	 */
	public final void stopTrial() {
        try {
	        Logger.logDebug("stop");
	
	        if (null != this.trialTimer)
	        	this.trialTimer.stopTimer();
        } catch (Exception e) {}
	}

	/**
	 * Errors such as a receiver that is already unregistered are swallowed; the reference is then
	 * cleared so it is unregistered once. The timer is dropped, so the next startTrial starts anew.
	 */
	public final void destroyTrial() {
        try {
	        Logger.logDebug("destroy");
	
	        if (null != this.timeReceiver) {
	            this.activity.unregisterReceiver(this.timeReceiver);
	            this.timeReceiver = null;
	        }
	        this.trialTimer = null;
        } catch (Exception e) {}
	}
}

/*
 * Counts focused seconds up to a limit and reports the timeout to a listener. start posts a toast
 * announcing the limit and schedules CountdownTask on a daemon Timer, first after one second and
 * then every second; that task reads limitSeconds and increments tickCount here. restart cancels
 * and reschedules without resetting tickCount, so counting resumes where it stopped.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.os.Handler;

import java.util.Timer;

public final class CountdownTimer {
	Activity     activity;
	Handler      handler;
	
	int          tickCount = 0;
	private int          unusedCount = 0;
	int          limitSeconds = 0;
	private Timer        timer;
	
	TimeoutListener listener = null;

	CountdownTimer(final Activity activity, final Handler handler, final int timeSec, final int countTime) {
		this.activity = activity;
		this.handler = handler;
		this.limitSeconds = timeSec;
         this.unusedCount = 0;
	}

    private void startTimer() {
		// A cancelled Timer cannot be scheduled again, so each start creates a new one; true makes
		// its thread a daemon.
		this.timer = new Timer(true);
		this.timer.schedule(new CountdownTask(this), 1000, 1000);
    }

    public final void stopTimer() {
        try {
        	// Errors are swallowed, including the NullPointerException when stopTimer runs before
        	// any start.
        	this.timer.cancel();
        } catch (final Exception ignore) {
        }
    }

	public final void setListener(final TimeoutListener listener) {
		this.listener = listener;
	}

    public final void restart() {
    	this.stopTimer();
    	this.startTimer();
    }
    
	public final void start() {
     	this.handler.post(new CountdownToastTask(this));
    	this.startTimer();
	}
}

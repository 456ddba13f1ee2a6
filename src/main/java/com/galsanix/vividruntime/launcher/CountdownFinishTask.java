/*
 * Posted to the handler when the countdown expires; calls the timer's timeout listener if one is
 * set.
 */
package com.galsanix.vividruntime.launcher;

final class CountdownFinishTask 
	implements Runnable {
	final CountdownTask owner;

	CountdownFinishTask(CountdownTask countdownTask) {
		this.owner = countdownTask;
	}

	public final void run() {
		if (owner.owner.listener != null)
			owner.owner.listener.onTimeout();
	}
}

/*
 * Timer task fired every second that counts a second only while the activity window has focus, and
 * once the count reaches the limit cancels itself and posts the finish task to the handler.
 */
package com.galsanix.vividruntime.launcher;

import java.util.TimerTask;

final class CountdownTask 
	extends TimerTask {
	
	final CountdownTimer owner;

	CountdownTask(final CountdownTimer owner) {
		this.owner = owner;
	}
	
	public final void run() {
		// Only count seconds while the activity has window focus
		if( this.owner.activity.hasWindowFocus()) {
			this.owner.tickCount++;
			
			if (( this.owner.limitSeconds <= this.owner.tickCount ) ) {
				this.cancel();
				this.owner.handler.post(new CountdownFinishTask(this));
			}
		} 
	}
}

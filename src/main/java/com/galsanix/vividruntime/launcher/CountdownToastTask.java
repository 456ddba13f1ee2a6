/*
 * Shows a long toast announcing the trial length, split into a minutes part and a seconds part
 * taken from limitSeconds; for example 150 gives 2 minutes plus 30 seconds, while 120 gives only
 * the minutes part.
 */
package com.galsanix.vividruntime.launcher;

import android.widget.Toast;

final class CountdownToastTask 
	implements Runnable {

	final CountdownTimer m_owner;

	CountdownToastTask(final CountdownTimer owner) {
		m_owner = owner;
	}
	
	public final void run() {
		String message = "";
		
		final int minutes = m_owner.limitSeconds / 60;
		final int seconds = m_owner.limitSeconds % 60;
		
		if (minutes > 0)
			message += m_owner.activity.getString(StringIds.trial_minutes, minutes);
		if (seconds != 0)
			message += m_owner.activity.getString(StringIds.trial_seconds, seconds);

		Toast.makeText(m_owner.activity, m_owner.activity.getString(StringIds.trial_start, message), Toast.LENGTH_LONG).show();
	}
}

package com.galsanix.vividruntime.launcher;

import android.content.Intent;
import android.widget.Toast;

/**
 * Reacts to trial expiry by showing a short timeout toast, then starting the TicketLoader activity
 * in this package with a "timeout" extra, and expects a result back. Each step catches its own
 * errors, so a failed toast does not stop the activity from starting.
 */
final class TrialTimeoutHandler 
	implements TimeoutListener {
	final TrialManager manager;
	
	TrialTimeoutHandler(TrialManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onTimeout() {

        try {
			Toast.makeText(this.manager.activity, this.manager.activity.getString(StringIds.trial_timeout ), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {}
            
        try {
			Intent intent = new Intent( Intent.ACTION_MAIN );
			intent.setClassName( this.manager.activity.getPackageName(), "com.galsanix.vividruntime.ticketloader.TicketLoader" );
			intent.putExtra("timeout", true);

			this.manager.activity.startActivityForResult( intent, 65540 );

		} catch (Exception ignore) {
		}
	}
}

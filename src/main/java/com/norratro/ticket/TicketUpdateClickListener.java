/*
 * Dialog listener that starts the update on the loader of the web view behind its update callback.
 * Any failure, such as a loader that is still null, is logged.
 */
package com.norratro.ticket;

import android.content.DialogInterface;

import com.norratro.utils.android.Logger;

final class TicketUpdateClickListener implements
DialogInterface.OnClickListener {

	final TicketUpdateCallback callback;
	
	TicketUpdateClickListener(TicketUpdateCallback callback){
		this.callback = callback;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			callback.webView.loader.startUpdate();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

}

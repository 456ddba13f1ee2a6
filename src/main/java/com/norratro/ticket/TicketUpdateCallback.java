/*
 * Loader update callback created by the ticket web view. When an update check fires, it shows a
 * confirm dialog with the rpk update message, and the dialog's click listener starts the loader's
 * update.
 */
package com.norratro.ticket;

import com.norratro.utils.android.ConfirmDialog;
import com.norratro.utils.android.Logger;
import com.norratro.vividruntime.gg_1600.R;

final class TicketUpdateCallback implements UpdateCallback{

	final TicketLoaderWebView webView;
	
	TicketUpdateCallback(TicketLoaderWebView webView){
		this.webView = webView;
	}
	
	 @Override
	 public final void onUpdateCheck() {
	 TicketUpdateClickListener update = new TicketUpdateClickListener(this);
	 ConfirmDialog dialog = new ConfirmDialog(webView.getContext(),
	 R.string.ggee_ticket_rpk_update_confirm, update, null);
	 dialog.show();
	 Logger.logDebug("isAutoUpdate SharedPreferences confirm");
	 }
	
}

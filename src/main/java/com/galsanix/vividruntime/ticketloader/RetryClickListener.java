/*
 * Dialog button handler that calls retry with the loader's app id on the launch callback the
 * loader holds at the moment of the press; TicketLoader uses it for the requirement-check dialog.
 */
package com.galsanix.vividruntime.ticketloader;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
    final TicketLoader loader;

    RetryClickListener(final TicketLoader loader) {
        this.loader = loader;
    }

    /**
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
     * int)
     */
    public final void onClick(final DialogInterface dialog, final int which) {
        loader.launchCallback.retry(loader.appId);
    }
}

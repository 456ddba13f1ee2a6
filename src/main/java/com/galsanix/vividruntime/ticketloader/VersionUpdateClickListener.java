package com.galsanix.vividruntime.ticketloader;

import android.content.DialogInterface;

/**
 * Update-dialog button that retries loading the app id through the owning GameLaunchCallback.
 */
final class VersionUpdateClickListener implements DialogInterface.OnClickListener {
    final GameLaunchCallback handler;

    VersionUpdateClickListener(final GameLaunchCallback handler) {
        this.handler = handler;
    }

    /**
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
     * int)
     */
    public final void onClick(final DialogInterface dialog, final int which) {
        handler.retry(handler.loader.appId);
    }
}

/*
 * Dialog button handler for the version-update alert shown by GameLaunchCallback.checkVersion;
 * pressing it calls retry on that callback with the app id of the loader the callback belongs to.
 */
package com.galsanix.vividruntime.ticketloader;

import android.content.DialogInterface;

final class VersionUpdateClickListener implements DialogInterface.OnClickListener {
    final GameLaunchCallback callback;

    VersionUpdateClickListener(final GameLaunchCallback callback) {
        this.callback = callback;
    }

    /**
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
     * int)
     */
    public final void onClick(final DialogInterface dialog, final int which) {
        callback.retry(callback.loader.appId);
    }
}

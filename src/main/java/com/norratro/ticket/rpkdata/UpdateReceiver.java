/*
 * Receiver for the ticket loader update action, registered and unregistered on the host context.
 * Each matching broadcast posts an UpdateNoticeTask to the activity's handler so it runs on the
 * handler's thread.
 */
package com.norratro.ticket.rpkdata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norratro.utils.android.Logger;

final class UpdateReceiver extends BroadcastReceiver {
    final RpkInstallActivity activity;

    UpdateReceiver(final RpkInstallActivity activity) {
        this.activity = activity;
    }

    public final void register() {
        try {
            IntentFilter filter = new IntentFilter("android.intent.action.ggee.ticketloader.update.1600");
            // Registers the instance held in activity.updateReceiver, not necessarily this object;
            // failures are only logged.
            RpkInstallActivity.getHostContext(activity).registerReceiver(activity.updateReceiver, filter);
        } catch (Exception e) {
            Logger.logError("ApplicationsIntentReceiver init e:"+e.toString());
        }
    }

    public final void unregister() {
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException
            // on Android, which is caught and logged here.
            RpkInstallActivity.getHostContext(activity).unregisterReceiver(activity.updateReceiver);
        } catch (Exception e) {
            Logger.logError("ApplicationsIntentReceiver destroy e:"+e.toString());
        }
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        Logger.logDebug("ApplicationsIntentReceiver:"+intent);
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals("android.intent.action.ggee.ticketloader.update.1600")) {
            activity.handler.post(new UpdateNoticeTask(this));
       }
    }
};

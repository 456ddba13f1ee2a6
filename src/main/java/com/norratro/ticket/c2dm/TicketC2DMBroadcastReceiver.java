/*
 * Receives C2DM broadcasts, logs each one, forwards it to TicketC2DMReceiverService under a wake
 * lock and reports RESULT_OK with no data back to the broadcast.
 */
package com.norratro.ticket.c2dm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norratro.utils.android.Logger;

public class TicketC2DMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.logIntent(intent);
        TicketC2DMReceiverService.startWakeService(context, intent);
        setResult(Activity.RESULT_OK, null, null);
    }

}

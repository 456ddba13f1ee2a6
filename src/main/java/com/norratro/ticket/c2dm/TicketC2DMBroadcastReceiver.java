package com.norratro.ticket.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norratro.utils.android.Logger;

public class TicketC2DMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context paramContext, Intent paramIntent) {
        String str1 = "TicketC2DMBroadcastReceiver onReceive:" + paramIntent;
        Logger.logIntent(paramIntent);
        TicketC2DMReceiverService.startWakeService(paramContext, paramIntent);
        setResult(-1, null, null);
    }

}

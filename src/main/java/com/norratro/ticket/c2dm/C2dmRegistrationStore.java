package com.norratro.ticket.c2dm;

import android.content.Context;

import com.norratro.utils.service.TicketStore;

public class C2dmRegistrationStore {

    public static String getRegisteredPackage() {
        TicketStore localTicketStore = new TicketStore(null);
        String str1 = localTicketStore.loadEncrypted("regist", TicketStore.getKey(), true);
        return str1;
    }

    static void saveRegisteredPackage(Context paramContext) {
        new TicketStore(null).saveEncrypted("regist", paramContext.getPackageName(), TicketStore.getKey());
    }
}

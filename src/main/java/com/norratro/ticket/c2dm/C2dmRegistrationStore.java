/*
 * Persists the name of the package that last took the C2DM registration, encrypted under the key
 * "regist", and reads it back.
 */
package com.norratro.ticket.c2dm;

import android.content.Context;

import com.norratro.utils.service.TicketStore;

public class C2dmRegistrationStore {

    public static String getRegisteredPackage() {
        return new TicketStore(null).loadEncrypted("regist", TicketStore.getKey(), true);
    }

    static void saveRegisteredPackage(Context context) {
        new TicketStore(null).saveEncrypted("regist", context.getPackageName(), TicketStore.getKey());
    }
}

/*
 * The spinner dialog used while waiting after the download; it returns false from
 * onSearchRequested so the search key starts no search, and it keeps a reference to the runnable
 * that created it.
 */
package com.norratro.ticket.avatar;

import android.app.ProgressDialog;
import android.content.Context;

final class WaitProgressDialog extends ProgressDialog {

    final WaitDialogRunnable owner;

    WaitProgressDialog( WaitDialogRunnable waitdialogRunnable, Context context) {
        super(context);
        owner= waitdialogRunnable;
    }

    @Override
    public final boolean onSearchRequested() {
        return false;
    }
}

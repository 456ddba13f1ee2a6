package com.norratro.ticket.launcher;

import android.content.Context;
import android.content.DialogInterface;

/**
 * "Yes" of the shortcut confirm: puts the loader's shortcut on the home screen.
 */
final class ShortcutConfirmListener implements DialogInterface.OnClickListener {
    final Context context;

    ShortcutConfirmListener(final Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        LauncherUtil.makeShortcut(context);
    }
}

/*
 * A progress dialog for the download that returns false from onSearchRequested so the search key
 * starts no search, and that keeps a reference to its GameDownloader.
 */
package com.norratro.ticket.avatar;

import android.app.ProgressDialog;
import android.content.Context;

final class DownloadProgressDialog extends ProgressDialog {

    final GameDownloader owner;

    DownloadProgressDialog(GameDownloader downloader, Context context) {
        super(context);
        owner = downloader;
    }

    @Override
    public final boolean onSearchRequested() {
        return false;
    }
}

/*
 * Worker for the network check that refreshes the info file through the activity's GameDownloader,
 * returning 0 on success and -1 on any exception; InstallNetworkCallback starts the download only
 * for a result of 0.
 */
package com.norratro.ticket.avatar;

import com.norratro.core.AppInfoFile;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.TaskWorker;

final class InstallInfoUpdater implements  TaskWorker {

    final InstallActivity activity;

    InstallInfoUpdater(InstallActivity installActivity) {
        activity = installActivity;
    }

    @Override
    public final int doWork() {
        try {
            String infoFile = AppInfoFile.getPath();
            activity.downloadTask.updateInfoFile(infoFile);
            return 0;
        } catch(Exception e) {
            Logger.logError("error update info file e:" + e.toString());
        }
        return -1;
    }
}

/*
 * Handles the end of the network check for InstallActivity. A result of 0 starts the download, and
 * any other value shows the network error dialog. If the activity is paused, neither happens and
 * the activity finishes instead, so a paused screen never opens a dialog.
 */
package com.norratro.ticket.avatar;

import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.OnTaskCompleteListener;
import com.norratro.vividruntime.gg_1600.R;

final class InstallNetworkCallback implements  OnTaskCompleteListener {

    final InstallActivity activity;

    InstallNetworkCallback(InstallActivity installActivity) {
        activity = installActivity;
    }

    @Override
    public final void onComplete(int result) {
        if(!activity.paused) {
            if(result == 0) {
                activity.downloadTask.startDownload();
            } else {
                DialogUtils.showMessageWithIntent(activity, activity,
                        activity.getString(R.string.ggee_jacket_network_error), true, null);
            }
        } else {
            Logger.logDebug("onComplete pause error");
            activity.finish();
        }
    }
}

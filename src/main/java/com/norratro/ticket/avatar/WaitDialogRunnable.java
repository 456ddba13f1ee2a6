/*
 * Replaces the horizontal progress dialog with a non-cancellable spinner showing the wait message
 * once the download reports 100 percent. It writes the new dialog back into
 * GameDownloader.progressDialog, so the cleanup in DownloadRunnable dismisses this spinner rather
 * than the old bar. It runs on the UI handler and is posted at most once per download run.
 */
package com.norratro.ticket.avatar;

import android.app.ProgressDialog;

import com.galsanix.vividruntime.launcher.AppConfig;
import com.norratro.utils.android.Logger;
import com.norratro.vividruntime.gg_1600.R;

final class WaitDialogRunnable implements  Runnable {

    final DownloadRunnable owner;

    WaitDialogRunnable(DownloadRunnable downloadRunnable) {
        owner = downloadRunnable;
    }

    @Override
    public final void run() {
        owner.owner.progressDialog.dismiss();
        // インストール時はインストール待ち時間はプログレスバーなしとする
        owner.owner.progressDialog = new WaitProgressDialog(this, owner.owner.context);
        owner.owner.progressDialog.setTitle(AppConfig.getInstance().getAppName());
        owner.owner.progressDialog.setMessage(owner.owner.context.getString(
                R.string.ggee_main_wait_message));
        // 無限回転のダイアログに変更
        owner.owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        owner.owner.progressDialog.setCancelable(false);
        Logger.logDebug("mProgress show");
        owner.owner.progressDialog.show();
    }
}

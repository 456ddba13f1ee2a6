/*
 * Runs the download on a worker thread for one GameDownloader. It posts a settlement request,
 * waits up to five seconds for the download service to bind, and starts the download as install or
 * update. It then polls progress every 500 ms and posts dialog updates to the UI handler. When the
 * service reports -1, the loop ends, the service is unbound, notifications are cleared and the
 * dialog is dismissed. The build attribute in config.xml is then reread: a match with the expected
 * version hands back to the caller, and otherwise the last error code is shown.
 */
package com.norratro.ticket.avatar;

import android.app.NotificationManager;
import android.content.Context;

import com.galsanix.vividruntime.launcher.AppConfig;
import com.norratro.utils.FileUtils;
import com.norratro.utils.android.Logger;

final class DownloadRunnable
        implements
        Runnable {

    @Override
    public final void run() {

        try {
            GameDownloader.requestSettlement(owner);
            // The loop makes up to 10 checks 500 ms apart, about 5 s at most; the download is
            // started afterwards even if the interface never appears.
            int waitCount = 0;
            // ダウンロードAPIバインドまで少待つ
            while(waitCount < 10) {
                try {
                    Thread.sleep(500);
                } catch(Exception e) {
                }
                if(owner.downloader.isServiceInterface()) {
                    break;
                }
                waitCount++;
            }
            // A non-empty buildVersion means an installed copy exists, so the request is labelled
            // update instead of install.
            String status = "install";
            if(owner.buildVersion != null && owner.buildVersion.length() != 0) {
                status = "update";
            }

            owner.downloader.applicationDownload(GameDownloader.DOWNLOAD_URL,
                    AppConfig.getInstance().getAppId(), owner.versionCode, AppConfig.getInstance().getAppName(),
                    AppConfig.getInstance().getAppId(), 0, status);
            boolean waitDialogShown = false;
            while(true) {
                try {
                    Thread.sleep(500);
                } catch(Exception e) {
                }
                int percent = owner.downloader.getDownloadApplicationInfoFromId(
                    AppConfig.getInstance().getAppId());
                // The downloaded byte count is converted to KB and clamped to 0..totalSize; for
                // example, 2,097,152 bytes gives 2048.
                int currentSize = (owner.downloader
                        .getDownloadedSizeApplicationInfoFromId(AppConfig.getInstance().getAppId()) / 1024);
                if(currentSize < 0) {
                    currentSize = 0;
                }
                if(currentSize > owner.totalSize) {
                    currentSize = owner.totalSize;
                }
                // A percent of -1 is the only way out of this loop other than an exception.
                if(percent == -1) {
                    break;
                }
                // Progress is posted only while below 100 percent and below totalSize, so the bar
                // never shows a full value during the download.
                if(percent < 100 && currentSize < owner.totalSize) {
                    owner.handler.post(new ProgressUpdateRunnable(this, currentSize));
                }
                
                // At 100 percent the bar is swapped once for a spinner, unless the activity is
                // paused at that moment.
                if(percent == 100 && waitDialogShown == false && !owner.listener.isPaused()) {
                    waitDialogShown = true;
                    owner.handler.post(new WaitDialogRunnable(this));
                }
            }
        } catch(Exception e) {
            Logger.logError("download error :" + e.toString());
        }

        try {

            int errorType = owner.downloader.getDownloadApplicationGetLastErrorCode();
            owner.downloader.unBindDLService();
            NotificationManager notificationManager = null;
            try {
                // This cancels all of this app's notifications, and a failure here is ignored.
                notificationManager = (NotificationManager) owner.context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            } catch(Exception e) {
            }
            if(owner.progressDialog != null) {
                owner.progressDialog.dismiss();
                owner.progressDialog = null;
            }

            AppConfig config = AppConfig.getInstance();
            String path = config.getAppsDir() + "/" +
                    config.getAppId() + "/config.xml";

            owner.buildVersion = FileUtils.readXmlAttribute(path, "application", "build");
            // Success is judged by the build attribute reread from disk, not by the service
            // result; for example, versionCode "5" with build "5" returns to the caller.
            if(owner.versionCode.equals(owner.buildVersion) == false) {
                owner.handler.post(new ErrorReportRunnable(this, errorType));
            } else {
                owner.listener.returnToCaller();
            }
        } catch(Exception e) {
            // Any failure in this cleanup block ends the whole process.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    final GameDownloader owner;

    DownloadRunnable(GameDownloader downloader) {
        owner = downloader;
    }
}

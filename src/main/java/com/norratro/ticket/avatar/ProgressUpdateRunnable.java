/*
 * Carries a downloaded size in KB from the download thread to the UI handler and sets it as the
 * current progress of the download dialog.
 */
package com.norratro.ticket.avatar;

final class ProgressUpdateRunnable implements  Runnable {

    final DownloadRunnable owner;
    final int progress;

    ProgressUpdateRunnable(DownloadRunnable downloadRunnable, int progress) {
        owner = downloadRunnable;
        this.progress = progress;
    }

    @Override
    public final void run() {
        owner.owner.progressDialog.setProgress(progress);
    }
}

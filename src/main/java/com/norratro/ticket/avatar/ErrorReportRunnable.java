/*
 * Carries an error code from the download thread onto the UI handler and passes it to the
 * listener's showError there.
 */
package com.norratro.ticket.avatar;

final class ErrorReportRunnable implements  Runnable {

    final int errorCode;
    final DownloadRunnable owner;

    ErrorReportRunnable(DownloadRunnable downloadRunnable, int errorCode) {
        owner = downloadRunnable;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        owner.owner.listener.showError(errorCode);
    }
}

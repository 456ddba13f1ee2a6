/*
 * Callbacks through which the download code asks whether the screen is paused, reports an error
 * code and hands control back to the caller.
 */
package com.norratro.ticket.avatar;

public interface DownloadListener {

    public abstract boolean isPaused();
    public abstract void showError(int errorCode);
    public abstract void returnToCaller();
}

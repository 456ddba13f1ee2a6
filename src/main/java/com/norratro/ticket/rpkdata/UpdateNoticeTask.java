package com.norratro.ticket.rpkdata;

import com.norratro.utils.android.Logger;

/**
 * Offers the game-data update (the update callback's confirm) while the menu is shown.
 */
final class UpdateNoticeTask implements Runnable {
	final UpdateReceiver receiver;

	UpdateNoticeTask(final UpdateReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		Logger.logDebug("UpdateNoticeTask");
		if (receiver.activity.isMenuMode() && receiver.activity.updateCallback != null) {
			receiver.activity.updateCallback.onUpdateCheck();
		}
	}
}

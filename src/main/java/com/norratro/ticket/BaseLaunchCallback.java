package com.norratro.ticket;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norratro.core.ShareUrlBuilder;
import com.norratro.utils.android.Logger;

/**
 * Common part of the launch callbacks: the page's launch and menu calls go to playGame and
 * showMenu, a retry opens this package's market page.
 */
public abstract class BaseLaunchCallback implements LaunchCallback {

	protected final Context context;

	/** trial limit (seconds) of the next playGame, -1 for a normal play */
	protected int trialLimit = -1;

	public BaseLaunchCallback(final Context context) {
		this.context = context;
	}

	public abstract void showMenu(boolean noRequestFocus);

	@Override
	public void onLaunchGame() {
		playGame();
	}

	@Override
	public void onShowMenu(final boolean exists) {
		// exists is passed on as noRequestFocus.
		showMenu(exists);
	}

	@Override
	public void playTrial(final int limitTime) {
		// The limit is set before playGame so that call sees this trial's limit.
		trialLimit = limitTime;
		playGame();
	}

	@Override
	public void retry(final String appId) {
		Logger.logDebug("retry appId:" + appId);
		try {
			// Opens this app's own market page, whatever appId is.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
					ShareUrlBuilder.getInstance().getMarketUrl() + context.getPackageName()));
			// NEW_TASK is needed because context may not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.logError("retry error e:" + e.toString());
		}
	}
}

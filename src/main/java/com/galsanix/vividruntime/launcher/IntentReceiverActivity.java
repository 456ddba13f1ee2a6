package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norratro.core.ShareUrlBuilder;
import com.norratro.utils.android.Logger;

/**
 * Receives the app's own launch, relaunch, shortcut and market intents and passes them on: an
 * intent with arguments {appId, "gototop"} and no app id opens the store page; any other goes to
 * the ticket loader as a direct play with the intent's extras, so that the game starts from its
 * page, which decides on a trial and its limit.
 */
public final class IntentReceiverActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent received = getIntent();
		Logger.logDebug("IntentReceiverActivity:" + received);
		String[] arguments = received.getStringArrayExtra("arguments");
		Intent intent;
		if (!received.hasExtra("appid") && arguments != null && arguments.length == 2
				&& "gototop".equals(arguments[1])) {
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(ShareUrlBuilder.getInstance().getMarketUrl() + getPackageName()));
		} else {
			intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName(getPackageName(), "com.galsanix.vividruntime.ticketloader.TicketLoader");
			if (received.getExtras() != null) {
				intent.putExtras(received.getExtras());
			}
			intent.putExtra("playtype", "direct");
			if (arguments == null) {
				intent.putExtra("arguments", new String[0]);
			}
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (Exception e) {
			Logger.logError("IntentReceiverActivity error:" + e.toString());
		}
		finish();
	}
}

package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norratro.core.ShareUrlBuilder;
import com.norratro.utils.android.Logger;

/**
 * Receives the app's own launch, relaunch, shortcut and market intents and passes them on: an
 * intent with arguments {appId, "gototop"} and no app id opens the store page; any other starts
 * the Launcher with the intent's extras (the RuntimeApps folder when no rootdirectory is given).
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
			intent.setClassName(getPackageName(), Launcher.class.getName());
			if (received.getExtras() != null) {
				intent.putExtras(received.getExtras());
			}
			if (!intent.hasExtra("rootdirectory")) {
				intent.putExtra("rootdirectory", LaunchGameManager.getRuntimeAppsDirectory());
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

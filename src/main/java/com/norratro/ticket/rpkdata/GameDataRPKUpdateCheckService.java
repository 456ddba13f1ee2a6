/*
 * On each start command, runs RpkUpdateCheckTask on a new thread with an app id and
 * RpkInstallActivity's preference keys, then returns START_NOT_STICKY, so a killed service is not
 * restarted for the check. checkUpdate fetches the server's update info as JSON. It compares
 * versionCode with the installed game data's version and apkVersion with this package's
 * versionName.
 */
package com.norratro.ticket.rpkdata;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.galsanix.vividruntime.launcher.AppInfo;
import com.galsanix.vividruntime.launcher.PackageUtil;
import com.norratro.core.ConfigReader;
import com.norratro.utils.android.Logger;
import com.norratro.vividruntime.gg_1600.R;

import org.json.JSONObject;

/**
 * Checks the server's update info for the app and its game data in the background
 * (RpkUpdateCheckTask), stores the flags and broadcasts when there is an update.
 */
public class GameDataRPKUpdateCheckService extends Service {

	Context context = null;

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		context = this;
		// A null intent, or one without the appid extra, falls back to the ggee_AppId string
		// resource.
		String appId = intent != null && intent.hasExtra("appid") ? intent.getStringExtra("appid")
				: getString(R.string.ggee_AppId);
		new Thread(new RpkUpdateCheckTask(this, appId, RpkInstallActivity.APK_VERSION, RpkInstallActivity.PREF_NAME,
				RpkInstallActivity.UPDATE_FLAG, RpkInstallActivity.CHECK_DATE)).start();
		return START_NOT_STICKY;
	}

	/**
	 * @return what the server's update info says against the installed app and game data
	 */
	final UpdateCheckResult checkUpdate(final String appId) {
		UpdateCheckResult result = new UpdateCheckResult();
		JSONObject app = RpkInstallActivity.requestInfo(context,
				ConfigReader.getInstance().getConfig().getUpdateInfoUrl(), appId);
		// With no update info, the result is returned as constructed and no version is compared.
		if (app == null) {
			return result;
		}
		AppInfo installed = PackageUtil.getInstalledInfo(context, appId);
		String version = app.optString("versionCode", "");
		// No rpk update when the game data is not installed or versionCode is missing; otherwise
		// the server's version must compare greater.
		result.rpkUpdate = installed != null && version.length() > 0
				&& RpkInstallActivity.compareVersions(version, installed.version) > 0;
		String apkVersion = app.optString("apkVersion", "");
		// If the package lookup throws, apkUpdate keeps its prior value, but apkVersion is still
		// recorded below.
		try {
			String current = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			result.apkUpdate = apkVersion.length() > 0 && RpkInstallActivity.compareVersions(apkVersion, current) > 0;
		} catch (Exception e) {
			Logger.logError("checkUpdate error e:" + e.toString());
		}
		result.apkVersion = apkVersion;
		Logger.logDebug("checkUpdate rpk:" + result.rpkUpdate + " apk:" + result.apkUpdate);
		return result;
	}
}

package com.norratro.ticket.rpkdata;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.galsanix.vividruntime.launcher.AppInfo;
import com.galsanix.vividruntime.launcher.PackageUtil;
import com.galsanix.vividruntime.ticketloader.TicketLoader;
import com.norratro.core.ConfigReader;
import com.norratro.core.ShareUrlBuilder;
import com.norratro.ticket.LoaderCallback;
import com.norratro.ticket.ProgressCallback;
import com.norratro.ticket.RpkDataManager;
import com.norratro.ticket.UpdateCallback;
import com.norratro.ticket.launcher.LauncherUtil;
import com.norratro.utils.FileUtils;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PrefsStore;
import com.norratro.utils.service.HttpPostRequest;
import com.norratro.vividruntime.gg_1600.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Installs, updates and deletes the game data (RPK) of the ticket loader's activity: wait dialog,
 * licence check, then DownloadService downloads and installs the package while DownloadWatcher
 * follows it; the result goes to the loader callbacks (0 trial gauge, 1 done, 2 failed, 3
 * cancelled). The update check runs in GameDataRPKUpdateCheckService once a day and comes back
 * through UpdateReceiver.
 */
public final class RpkInstallActivity implements RpkDataManager {

	/** download URL of the game data, from the server URL current when the last manager was made */
	static String APPLICATION_DOWNLOAD_URL = null;

	/** preference file of the download and update flags */
	static final String PREF_NAME = "uowi3ujlsadf43fj";

	/** flag "true" when the server has newer game data */
	static final String UPDATE_FLAG = "update_flg";

	static final String APK_VERSION = "apk_version";

	static final String CHECK_DATE = "update_check_date";

	final String appId;
	final Activity hostActivity;
	final MessageHandler handler;
	RpkDownloadDevice downloadService = null;
	String expectedVersion = "";
	int totalSizeKb = 0;
	String updateType = "install";
	volatile boolean cancelled = false;
	boolean uninstallAll = false;
	ProgressDialog progressDialog = null;
	final UpdateReceiver updateReceiver;
	LoaderCallback resultCallback = null;
	ProgressCallback errorCallback = null;
	UpdateCallback updateCallback = null;

	private Thread downloadTask = null;
	private boolean paused = false;
	private boolean menuMode = false;
	private boolean receiverRegistered = false;
	private volatile boolean updateFound = false;

	public RpkInstallActivity(final Activity activity, final String appId) {
		this.hostActivity = activity;
		this.appId = appId;
		APPLICATION_DOWNLOAD_URL = ShareUrlBuilder.getInstance().getServerUrl() + "api/ticket/application.download";
		this.handler = new MessageHandler(this);
		this.updateReceiver = new UpdateReceiver(this);
	}

	static Context getHostContext(final RpkInstallActivity activity) {
		return activity.hostActivity;
	}

	static void setCancelled(final RpkInstallActivity activity, final boolean cancelled) {
		activity.cancelled = cancelled;
	}

	static void setDownloadTask(final RpkInstallActivity activity, final Thread task) {
		activity.downloadTask = task;
	}

	/**
	 * Message 50: the licence check let the install go on, so the download starts.
	 */
	static void showLicenseFailure(final RpkInstallActivity activity) {
		activity.beginDownload();
	}

	/**
	 * Message 56: an update was found or confirmed, so its download starts.
	 */
	static void startUpdateDownload(final RpkInstallActivity activity) {
		activity.beginDownload();
	}

	@Override
	public boolean isReady() {
		return PackageUtil.isInstalledIn(hostActivity, appId, LauncherUtil.getRootDir(hostActivity));
	}

	@Override
	public boolean isDownloadRequired() {
		return !isReady() || "true".equals(PrefsStore.getString(hostActivity, UPDATE_FLAG, PREF_NAME));
	}

	@Override
	public void startInstall() {
		updateType = "install";
		startLicenseCheck();
	}

	@Override
	public void startDownload() {
		if (hostActivity.getIntent().hasExtra("timeout")) {
			updateType = "roupdate";
		} else {
			updateType = isReady() ? "update" : "install";
		}
		startLicenseCheck();
	}

	@Override
	public void startTrial() {
		if (isReady()) {
			resultCallback.onResult(0);
		} else {
			startInstall();
		}
	}

	@Override
	public void startUpdate() {
		// Without a check that found the update (the confirm of the update broadcast), the check
		// runs first and comes back here.
		if (!updateFound) {
			new Thread(new UpdateCheckRunnable(this)).start();
			return;
		}
		updateFound = false;
		handler.sendMessage(handler.obtainMessage(56, null));
	}

	@Override
	public void checkVersion() {
		new Thread(new UpdateCheckRunnable(this)).start();
	}

	@Override
	public void deleteGame() {
		Logger.logDebug("deleteGame " + appId);
		FileUtils.deleteRecursively(new File(LauncherUtil.getRootDir(hostActivity) + "/" + appId));
		PrefsStore.putString(hostActivity, UPDATE_FLAG, "false", PREF_NAME);
		handler.sendMessage(handler.obtainMessage(53, null));
	}

	@Override
	public void setCallbacks(final LoaderCallback loaderCallback, final ProgressCallback progressCallback) {
		resultCallback = loaderCallback;
		errorCallback = progressCallback;
	}

	@Override
	public void setUpdateCallback(final UpdateCallback callback) {
		updateCallback = callback;
	}

	/**
	 * In menu mode the update check service runs once a day; its broadcast offers the update.
	 */
	@Override
	public void setMenuMode(final boolean menuMode) {
		this.menuMode = menuMode;
		if (!menuMode) {
			return;
		}
		if (!receiverRegistered) {
			updateReceiver.register();
			receiverRegistered = true;
		}
		String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		if (!today.equals(PrefsStore.getString(hostActivity, CHECK_DATE, PREF_NAME))) {
			Intent intent = new Intent(hostActivity, GameDataRPKUpdateCheckService.class);
			intent.putExtra("appid", appId);
			hostActivity.startService(intent);
		}
	}

	final boolean isMenuMode() {
		return menuMode;
	}

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public void resume() {
		paused = false;
	}

	@Override
	public void release() {
		if (receiverRegistered) {
			updateReceiver.unregister();
			receiverRegistered = false;
		}
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * @return true while the install dialog must wait (the activity is paused)
	 */
	boolean isInstallPending() {
		return paused;
	}

	/**
	 * Asks the server for the game data to install (version and size).
	 *
	 * @return false when the server does not answer it
	 */
	boolean checkLicense() {
		JSONObject app = requestInfo(hostActivity,
				ShareUrlBuilder.getInstance().getServerUrl() + "api/ticket/application.getInfo", appId);
		if (app == null) {
			return false;
		}
		expectedVersion = app.optString("versionCode", "");
		totalSizeKb = app.optInt("size", 0);
		return expectedVersion.length() > 0;
	}

	/**
	 * Asks the server's update info whether newer game data than the installed one exists (no
	 * data: nothing to update); otherwise the wait dialog closes with "no update" (43) or the
	 * network error (42).
	 *
	 * @return true when there is an update
	 */
	boolean checkForUpdate() {
		JSONObject app = requestInfo(hostActivity,
				ConfigReader.getInstance().getConfig().getUpdateInfoUrl(), appId);
		if (app == null) {
			handler.sendMessage(handler.obtainMessage(42, null));
			return false;
		}
		AppInfo installed = PackageUtil.getInstalledInfo(hostActivity, appId);
		String version = app.optString("versionCode", "");
		if (installed == null || compareVersions(version, installed.version) <= 0) {
			handler.sendMessage(handler.obtainMessage(43, null));
			return false;
		}
		expectedVersion = version;
		totalSizeKb = app.optInt("size", 0);
		updateFound = true;
		return true;
	}

	/**
	 * Message 70: after the full game data was installed from the trial-over page, the loader
	 * starts again without "timeout".
	 */
	void retryInstall() {
		Intent intent = new Intent(hostActivity.getIntent());
		intent.removeExtra("timeout");
		hostActivity.finish();
		hostActivity.startActivity(intent);
	}

	private void startLicenseCheck() {
		new Thread(new LicenseCheckRunnable(this)).start();
	}

	/**
	 * Shows the download progress (KB, with a cancel button) and starts the download and its
	 * watcher; on the UI thread.
	 */
	private void beginDownload() {
		if (downloadTask != null) {
			return;
		}
		cancelled = false;
		progressDialog = new ProgressDialog(hostActivity);
		progressDialog.setTitle(R.string.ggee_application_game_name);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(totalSizeKb);
		progressDialog.setCancelable(false);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, hostActivity.getString(android.R.string.cancel),
				new CancelDownloadListener(this));
		progressDialog.show();
		downloadService = new RpkDownloadDevice(hostActivity, LauncherUtil.getRootDir(hostActivity),
				TicketLoader.cookieUrl);
		downloadTask = new Thread(new DownloadWatcher(this));
		downloadTask.start();
	}

	/**
	 * @return the "application" node of the server's answer, null on any failure
	 */
	static JSONObject requestInfo(final Context context, final String url, final String appId) {
		try {
			HttpPostRequest request = new HttpPostRequest(context);
			request.open(url, HttpPostRequest.METHOD_POST, 0);
			request.addParamName("applicationId");
			request.addParamValue(appId);
			request.send();
			if (request.getResponseCode() / 100 != 2) {
				Logger.logError("info request error:" + request.getResponseCode());
				request.close();
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while (request.getRemaining() > 0) {
				out.write(request.getChunk());
				request.nextChunk();
			}
			request.close();
			return new JSONObject(new String(out.toByteArray(), "UTF-8")).getJSONObject("application");
		} catch (Exception e) {
			Logger.logError("info request error e:" + e.toString());
			return null;
		}
	}

	/**
	 * Compares dotted versions part by part, numbers as numbers ("1.10" is above "1.9").
	 *
	 * @return below 0, 0 or above 0 as a is below, the same as or above b
	 */
	static int compareVersions(final String a, final String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i].trim() : "0";
			String y = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				c = Long.valueOf(x).compareTo(Long.valueOf(y));
			} catch (NumberFormatException e) {
				c = x.compareTo(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}

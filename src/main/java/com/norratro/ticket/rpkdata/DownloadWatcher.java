/*
 * Background loop that drives one download and install of the app through the activity's download
 * service, then reports the outcome. It waits for the service to connect, starts the download
 * unless cancelled, and polls every 500 ms. Each poll posts progress or install-dialog tasks to
 * the activity's handler. When the service reports -1, it unbinds, clears the activity's download
 * task and dismisses the dialog. It then checks the installed version under the launcher root and
 * either calls resultCallback with 0, 1, 2 or 3 or schedules message 70.
 */
package com.norratro.ticket.rpkdata;

import android.app.NotificationManager;
import android.content.Context;

import com.galsanix.vividruntime.launcher.PackageUtil;
import com.galsanix.vividruntime.ticketloader.TicketLoader;
import com.norratro.core.ShareUrlBuilder;
import com.norratro.ticket.launcher.LauncherUtil;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PrefsStore;
import com.norratro.vividruntime.gg_1600.R;

final class DownloadWatcher implements Runnable {
	final RpkInstallActivity activity;

	DownloadWatcher(final RpkInstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// サービス接続待ち
		for (int i = 0; i < 10; i++) {
			try {
				Thread.sleep(500);
			} catch (Exception e) {
				// ignore
			}
			if (activity.downloadService.isServiceInterface()) {
				break;
			}
		}
		// Even when cancelled here, the polling loop below still runs until the service reports
		// -1.
		if (!activity.cancelled) {
			// ダウンロード開始
			activity.downloadService.applicationDownload(
					RpkInstallActivity.APPLICATION_DOWNLOAD_URL, activity.appId, activity.expectedVersion,
					RpkInstallActivity.getHostContext(activity).getString(R.string.ggee_application_game_name),
					activity.appId, activity.totalSizeKb, activity.updateType);
		}
		Logger.logDebug("applicationDownload start");

		// 進捗ループ
		int percent = 0;
		boolean installing = false;
		for (;;) {
			try {
				Thread.sleep(500);
			} catch (Exception e) {
				// ignore
			}
			// A progress value of -1 ends the loop, a value below 100 means downloading, and 100
			// triggers the install dialog.
			percent = activity.downloadService.getDownloadApplicationInfoFromId(
					activity.appId);
			// Downloaded bytes become KB and are clamped into 0..totalSizeKb. For example,
			// 5,300,000 bytes gives 5175 KB, which is lowered to totalSizeKb if that is smaller.
			int nowSize = activity.downloadService.getDownloadedSizeApplicationInfoFromId(activity.appId) / 1024;
			if (nowSize < 0) {
				nowSize = 0;
			}
			if (nowSize > activity.totalSizeKb) {
				nowSize = activity.totalSizeKb;
			}
			if (percent == -1) {
				// 終了
				break;
			}
			if (percent < 100) {
				// DL中
				if (nowSize < activity.totalSizeKb) {
					// No progress is posted once nowSize reaches totalSizeKb.
					activity.handler.post(new DownloadProgressTask(this, nowSize));
				}
			} else if (percent == 100 && !installing) {
				if (!activity.isInstallPending()) {
					// installing makes the install dialog post once; while isInstallPending is
					// true the check simply repeats on the next poll.
					installing = true;
					// インストール開始をUI側に通知
					activity.handler.post(new InstallProgressTask(this));
				}
			}
		}
		try {
			// Callback errors are swallowed so the cleanup below always runs.
			activity.errorCallback.onResult(
					activity.downloadService.getDownloadApplicationGetLastErrorCode());
		} catch (Exception e) {
			// ignore
		}
		activity.downloadService.unBindDLService();
		RpkInstallActivity.setDownloadTask(activity, null);
		// Message 0 has no case in MessageHandler, so it only dismisses the current progress
		// dialog.
		activity.handler.sendMessage(activity.handler.obtainMessage(0, null));

		try {
			NotificationManager notificationManager = (NotificationManager) RpkInstallActivity.getHostContext(activity)
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
		} catch (Exception e) {
			// ignore
		}

		// インストール完了＆バージョンチェック
		if (PackageUtil.isInstalled(RpkInstallActivity.getHostContext(activity), activity.appId)
				&& PackageUtil.isInstalledIn(RpkInstallActivity.getHostContext(activity), activity.appId,
						LauncherUtil.getRootDir(RpkInstallActivity.getHostContext(activity)))
				&& (activity.expectedVersion.equals(PackageUtil.getInstalledInfo(
						RpkInstallActivity.getHostContext(activity), activity.appId).version))) {

			// Reached only when the app is installed, installed under the launcher root, and its
			// version equals expectedVersion.
			PrefsStore.putString(RpkInstallActivity.getHostContext(activity), "update_flg", "false", "uowi3ujlsadf43fj");
			
			// With the trial flag on, t_game records whether the user was logged out when the
			// install finished.
			if (ShareUrlBuilder.getInstance().isTrialFlagEnabled()) {
				if (LauncherUtil.isLoggedIn(RpkInstallActivity.getHostContext(activity), TicketLoader.cookieUrl)) {
					PrefsStore.putString(RpkInstallActivity.getHostContext(activity), "t_game", "false", "uowi3ujlsadf43fj");
				} else {
					PrefsStore.putString(RpkInstallActivity.getHostContext(activity), "t_game", "true", "uowi3ujlsadf43fj");
				}
			}
			// Logged-out users get result 0. Logged-in users get 1, except a roupdate whose host
			// intent has a timeout extra, which sends message 70 after 500 ms so MessageHandler
			// calls retryInstall.
			if (!LauncherUtil.isLoggedIn(RpkInstallActivity.getHostContext(activity), TicketLoader.cookieUrl)) {
				Logger.logDebug("Trial start gage");
				// ゲージ開始
				activity.resultCallback.onResult(0);
			} else {
				if (activity.updateType.equals("roupdate") && activity.hostActivity.getIntent().hasExtra("timeout")) {
					activity.handler.sendMessageDelayed(activity.handler.obtainMessage(70, null), 500);
				} else {
					activity.resultCallback.onResult(1);
				}
			}
		} else {
			// インストール未完了
			if (activity.cancelled) {
				// Result 3 means the user cancelled; any other failed or incomplete install gives
				// 2.
				activity.resultCallback.onResult(3);
			} else {
				activity.resultCallback.onResult(2);
			}
		}
	}
};

package com.galsanix.vividruntime.launcher.extension;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.ProgressBar;

import com.galsanix.vividruntime.launcher.DownloadService;
import com.norratro.utils.android.Logger;

/**
 * Client of DownloadService: the subclass starts and binds it (getConnection, setServiceIt); the
 * download calls go to the bound service with this client's root directory and cookie URL.
 */
public abstract class MyDeviceUtil implements ServiceConnection {

	/** the market (browser mode) progress bar, which follows the downloads */
	private static ProgressBar marketProgress = null;

	/**
	 * Volatile, and each call reads it once into a local, so a disconnect between the null check
	 * and the call cannot null the reference that is used.
	 */
	private volatile DownloadService service = null;

	private Intent serviceIntent = null;

	protected abstract Context getContext();

	protected abstract String getRootDir();

	protected abstract String getCookieURL();

	/**
	 * Static: one bar shared by every instance; null stops the progress updates.
	 */
	public static void setMarketProgress(final ProgressBar progressBar) {
		marketProgress = progressBar;
	}

	public final ServiceConnection getConnection() {
		return this;
	}

	public final void setServiceIt(final Intent intent) {
		serviceIntent = intent;
	}

	@Override
	public void onServiceConnected(final ComponentName name, final IBinder binder) {
		Logger.logDebug("download service connected");
		// Any other binder type leaves the service unbound.
		if (binder instanceof DownloadService.DownloadBinder) {
			service = ((DownloadService.DownloadBinder) binder).getService();
		}
	}

	@Override
	public void onServiceDisconnected(final ComponentName name) {
		service = null;
	}

	/**
	 * @return true once the download service is bound
	 */
	public final boolean isServiceInterface() {
		return service != null;
	}

	public final void applicationDownload(final String url, final String appId, final String version, final String name,
			final String packageId, final int sizeKb, final String status) {
		DownloadService s = service;
		if (s == null) {
			Logger.logError("applicationDownload: service not bound");
			return;
		}
		s.applicationDownload(getRootDir(), getCookieURL(), url, appId, version, name, packageId, sizeKb, status);
	}

	public final void applicationDownloadCancel(final String appId) {
		DownloadService s = service;
		if (s != null) {
			s.applicationDownloadCancel(appId);
		}
	}

	/**
	 * @return percent of the download, -1 when it has ended (or no service is bound)
	 */
	public final int getDownloadApplicationInfoFromId(final String appId) {
		DownloadService s = service;
		int percent = s == null ? -1 : s.getDownloadApplicationInfoFromId(appId);
		// Only a running download moves the bar; at -1 it keeps its last value.
		if (marketProgress != null && percent >= 0) {
			marketProgress.setProgress(percent);
		}
		return percent;
	}

	/**
	 * @return bytes downloaded so far
	 */
	public final int getDownloadedSizeApplicationInfoFromId(final String appId) {
		DownloadService s = service;
		return s == null ? -1 : s.getDownloadedSizeApplicationInfoFromId(appId);
	}

	public final int getDownloadApplicationGetLastErrorCode() {
		DownloadService s = service;
		// With no bound service the error is reported as ERROR_NETWORK.
		return s == null ? DownloadService.ERROR_NETWORK : s.getDownloadApplicationGetLastErrorCode();
	}

	public final void unBindDLService() {
		try {
			// Skipped when no intent was set, as the service was then not bound through this
			// client.
			if (serviceIntent != null) {
				getContext().unbindService(this);
			}
		} catch (Exception e) {
			Logger.logError("unBindDLService e:" + e.toString());
		}
		// Cleared whether or not the unbind succeeded.
		service = null;
	}
}

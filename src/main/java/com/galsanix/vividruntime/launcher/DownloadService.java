package com.galsanix.vividruntime.launcher;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.webkit.CookieManager;

import com.norratro.utils.android.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Downloads a game-data package (RPK) from the server into the root directory and installs it with
 * the engine. Started and bound with the extras "rootdirectory" and "cookie_url"; its clients
 * (MyDeviceUtil) poll the progress of a download by its application id.
 */
public class DownloadService extends Service {

	/** no error */
	public static final int ERROR_NONE = 0;
	/** the server could not be reached or the transfer broke off */
	public static final int ERROR_NETWORK = 1;
	/** the download was cancelled */
	public static final int ERROR_CANCEL = 2;
	/** the engine could not install the package */
	public static final int ERROR_INSTALL = 3;

	private final IBinder binder = new DownloadBinder(this);

	private final HashMap<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

	private String rootDirectory = null;

	private String cookieUrl = null;

	private volatile int lastErrorCode = ERROR_NONE;

	/**
	 * The binder a client gets: it hands over the service itself.
	 */
	public static final class DownloadBinder extends Binder {
		private final DownloadService service;

		DownloadBinder(final DownloadService service) {
			this.service = service;
		}

		public DownloadService getService() {
			return service;
		}
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		readExtras(intent);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(final Intent intent) {
		readExtras(intent);
		return binder;
	}

	private void readExtras(final Intent intent) {
		if (intent != null && intent.hasExtra("rootdirectory")) {
			rootDirectory = intent.getStringExtra("rootdirectory");
			cookieUrl = intent.getStringExtra("cookie_url");
		}
	}

	/**
	 * Starts downloading a package in the background.
	 *
	 * @param rootDir root directory of the game data (null: the one the service was started with)
	 * @param cookie URL whose cookies go with the request (null: the one the service was started with)
	 * @param url download URL
	 * @param appId application id (the download's id)
	 * @param version version asked for
	 * @param name the application's name
	 * @param packageId package id
	 * @param sizeKb expected size in KB (0 when not known)
	 * @param status "install", "update" or another kind of download
	 */
	public void applicationDownload(final String rootDir, final String cookie, final String url, final String appId,
			final String version, final String name, final String packageId, final int sizeKb, final String status) {
		Logger.logDebug("applicationDownload " + appId + " " + version + " " + status);
		lastErrorCode = ERROR_NONE;
		DownloadTask task = new DownloadTask(this, rootDir != null ? rootDir : rootDirectory,
				cookie != null ? cookie : cookieUrl, url, appId, version, status, sizeKb);
		synchronized (tasks) {
			tasks.put(appId, task);
		}
		new Thread(task).start();
	}

	public void applicationDownloadCancel(final String appId) {
		synchronized (tasks) {
			DownloadTask task = tasks.get(appId);
			if (task != null) {
				task.cancelled = true;
			}
		}
	}

	/**
	 * @return percent of the download (100 while it installs), -1 when it has ended or is not known
	 */
	public int getDownloadApplicationInfoFromId(final String appId) {
		synchronized (tasks) {
			DownloadTask task = tasks.get(appId);
			return task == null ? -1 : task.percent;
		}
	}

	/**
	 * @return bytes downloaded so far, -1 when not known
	 */
	public int getDownloadedSizeApplicationInfoFromId(final String appId) {
		synchronized (tasks) {
			DownloadTask task = tasks.get(appId);
			return task == null ? -1 : task.downloaded;
		}
	}

	public int getDownloadApplicationGetLastErrorCode() {
		return lastErrorCode;
	}

	final void finish(final DownloadTask task, final int errorCode) {
		lastErrorCode = errorCode;
		synchronized (tasks) {
			if (tasks.get(task.appId) == task) {
				tasks.remove(task.appId);
			}
		}
		Logger.logDebug("download end " + task.appId + " error:" + errorCode);
	}

	/**
	 * One download: POSTs the request, writes the package next to the game's folder, has the
	 * engine install it and removes the package.
	 */
	static final class DownloadTask implements Runnable {
		final DownloadService service;
		final String rootDir;
		final String cookieUrl;
		final String url;
		final String appId;
		final String version;
		final String status;
		final int sizeKb;
		volatile boolean cancelled = false;
		volatile int percent = 0;
		volatile int downloaded = 0;

		DownloadTask(final DownloadService service, final String rootDir, final String cookieUrl, final String url,
				final String appId, final String version, final String status, final int sizeKb) {
			this.service = service;
			this.rootDir = rootDir;
			this.cookieUrl = cookieUrl;
			this.url = url;
			this.appId = appId;
			this.version = version;
			this.status = status;
			this.sizeKb = sizeKb;
		}

		@Override
		public void run() {
			File pkg = new File(rootDir, appId + ".rpk");
			int error = ERROR_NONE;
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				String cookie = cookieUrl != null ? CookieManager.getInstance().getCookie(cookieUrl) : null;
				if (cookie != null) {
					conn.setRequestProperty("Cookie", cookie);
				}
				String body = "applicationId=" + URLEncoder.encode(appId, "UTF-8")
						+ "&version=" + URLEncoder.encode(String.valueOf(version), "UTF-8")
						+ "&status=" + URLEncoder.encode(String.valueOf(status), "UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
				int code = conn.getResponseCode();
				if (code / 100 != 2) {
					error = code;
				} else {
					long total = conn.getContentLength() > 0 ? conn.getContentLength() : sizeKb * 1024L;
					new File(rootDir).mkdirs();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(pkg);
					try {
						byte[] buf = new byte[8192];
						int n;
						while (!cancelled && (n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
							downloaded += n;
							if (total > 0) {
								percent = (int) Math.min(99, downloaded * 100L / total);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					if (cancelled) {
						error = ERROR_CANCEL;
					} else {
						percent = 100;
						if (Runtime.install(rootDir, appId, "", pkg.getPath(), "", "") != 0) {
							error = ERROR_INSTALL;
						}
					}
				}
			} catch (Exception e) {
				Logger.logError("download error e:" + e.toString());
				error = cancelled ? ERROR_CANCEL : ERROR_NETWORK;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				pkg.delete();
			}
			service.finish(this, error);
		}
	}
}

/*
 * Runs a TaskWorker off the UI thread only when a network is connected, then hands its result code
 * to the listener on the UI thread. run stores the worker's result in a field, and the runnable
 * posted with runOnUiThread reads that field.
 */
package com.norratro.utils.android;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.norratro.utils.service.EnvironmentCheck;

/**
 * ネットワークを確認してから処理を別スレッドで実行し、結果を UI スレッドへ返します。<br>
 * 
 */
public final class NetworkCheckTask implements Runnable {

	final Activity activity;

	final OnTaskCompleteListener listener;

	final TaskWorker worker;

	int result = -1;

	public NetworkCheckTask(Activity activity, OnTaskCompleteListener listener, TaskWorker worker) {
		this.activity = activity;
		this.listener = listener;
		this.worker = worker;
	}

	/**
	 * 開始します。ネットワークが無ければ直ちに -1 で完了します。<br>
	 * 
	 */
	public final void start() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!EnvironmentCheck.isNetworkAvailable(cm)) {
			Logger.logDebug("NetworkCheckTask: no network");
			// Without a network, the listener is called at once on whatever thread called start,
			// not through runOnUiThread.
			listener.onComplete(-1);
			return;
		}
		new Thread(this).start();
	}

	@Override
	public final void run() {
		try {
			result = worker.doWork();
		} catch (Exception e) {
			Logger.logError("NetworkCheckTask error:" + e.toString());
			// An exception gives the same -1 as having no network, so the listener cannot tell the
			// two cases apart.
			result = -1;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(result);
			}
		});
	}
}

package com.norratro.c2dm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.norratro.utils.android.Logger;

/**
 * Service that the push service's answers are handed to (under the wake lock that the starter
 * took): REGISTRATION and RECEIVE intents reach the subclass's hooks on a worker thread.
 */
public abstract class C2DMBaseReceiver extends Service {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/** Taken by the starter for each intent, released once the intent is handled. */
	protected static PowerManager.WakeLock wakeLock = null;
	/** True while an intent is being handled. */
	protected static boolean processing = false;

	private final String senderId;

	public C2DMBaseReceiver(String senderId) {
		this.senderId = senderId;
	}

	public abstract void onMessage(Context context, Intent intent);

	public abstract void onRegistered(Context context, String registrationId);

	public abstract void onError(String errorId);

	public abstract void onUnregistered(Context context);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(final Intent intent, final int startId) {
		super.onStart(intent, startId);
		// Set before the worker starts, so it is already true when onStart returns.
		processing = true;
		// onStart runs on the main thread; the work gets its own thread, so a slow hook does not
		// block it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A null intent or action is skipped, but the finally block still releases the
					// lock and stops.
					if (intent != null && intent.getAction() != null) {
						handleIntent(C2DMBaseReceiver.this, intent);
					}
				} catch (Exception e) {
					Logger.logError("c2dm handle error:" + e.toString());
				} finally {
					// In finally, so the wake lock is released and the start ended even when a
					// hook throws.
					processing = false;
					if (wakeLock != null && wakeLock.isHeld()) {
						wakeLock.release();
					}
					// stopSelf(startId) stops only when no later start came in, so a newer intent
					// keeps the service running.
					stopSelf(startId);
				}
			}
		}).start();
	}

	/**
	 * 受信したIntentを処理します。
	 * @return 処理した場合はtrue
	 */
	protected boolean handleIntent(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			handleRegistration(context, intent);
			return true;
		} else if (ACTION_RECEIVE.equals(action)) {
			onMessage(context, intent);
			return true;
		}
		// Other actions are left unhandled.
		return false;
	}

	private void handleRegistration(Context context, Intent intent) {
		String registrationId = intent.getStringExtra("registration_id");
		String error = intent.getStringExtra("error");
		// Checked in this order: unregistered, then error, then a new id; an answer with none of
		// them changes nothing.
		if (intent.getStringExtra("unregistered") != null) {
			// The server is told with the old id before it is dropped.
			onUnregistered(context);
			C2dmUtils.setRegistrationId(context, "");
		} else if (error != null) {
			Logger.logError("c2dm registration error:" + error + " sender:" + senderId);
			onError(error);
		} else if (registrationId != null) {
			// Saved before onRegistered, so the hook can already read it with getRegistrationId.
			C2dmUtils.setRegistrationId(context, registrationId);
			onRegistered(context, registrationId);
		}
	}
}

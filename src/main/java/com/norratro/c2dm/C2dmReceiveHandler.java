/*
 * A link of the message chain that accepts a push intent when its extras hold a non-empty
 * "message" and either have no "l_appid" or have one that resolves to this package's name. It then
 * posts a notification under a fixed id, so a newer message replaces the one still shown. Tapping
 * the notification sends a broadcast to the named receiver class that carries every extra of the
 * push.
 */
package com.norratro.c2dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.norratro.utils.android.PackageUtils;

/**
 * Shows a pushed message meant for this package as a notification; tapping it hands the
 * message's extras (openurl, opengame, newsno, ...) to the notification receiver.
 */
public class C2dmReceiveHandler extends C2dmMessageHandler {
	/**
	 * The same value is both the notification id and the PendingIntent request code. With
	 * FLAG_UPDATE_CURRENT, the extras of the pending intent are replaced by those of the latest
	 * message.
	 */
	static final int NOTIFICATION_ID = 1;
	static final String NOTIFICATION_RECEIVER = "com.norratro.ticket.c2dm.TicketNotificationBroadcastReceiver";

	public C2dmReceiveHandler(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	protected void execute(Intent intent) {
		Intent open = new Intent();
		open.setClassName(context, NOTIFICATION_RECEIVER);
		// When execute is reached through dispatch, canHandle has already turned down null extras,
		// so getExtras() is not null here.
		open.putExtras(intent.getExtras());
		PendingIntent pending = PendingIntent.getBroadcast(context, NOTIFICATION_ID, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The app's label becomes the title, and the "message" extra is used for both the ticker
		// and the body text.
		CharSequence title = context.getApplicationInfo().loadLabel(context.getPackageManager());
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setTicker(intent.getStringExtra("message"))
				.setContentTitle(title)
				.setContentText(intent.getStringExtra("message"))
				.setContentIntent(pending)
				.setAutoCancel(true)
				.getNotification();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * A message with text whose loader app id (l_appid), if given, is this package's.
	 */
	@Override
	protected boolean canHandle(Intent intent) {
		Bundle extras = intent.getExtras();
		// A missing or empty message is rejected, and dispatch passes it on to the next link. For
		// example, "message" = "" returns false.
		if (extras == null || extras.getString("message") == null || extras.getString("message").length() == 0) {
			return false;
		}
		if (!extras.containsKey("l_appid")) {
			return true;
		}
		String appId = extras.getString("l_appid");
		// For an l_appid of "123", the target is the ticket loader base plus "123", unless
		// isSpecialVersion swaps in the fixed avatar package. The message is taken only when that
		// target equals getPackageName().
		String target = PackageUtils.getTicketLoaderPackageBase(context) + appId;
		if (PackageUtils.isSpecialVersion(appId)) {
			target = "com.norratro.avatar";
		}
		return target.equals(context.getPackageName());
	}
}

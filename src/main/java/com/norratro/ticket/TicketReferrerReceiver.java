/*
 * Receives the referrer extra from an incoming intent and, on a background thread, posts the
 * package name, Android id and referrer to an install endpoint. The server base comes from the
 * system property named by ConfigReader.SERVER_PROPERTY, with a built-in default. Only referrers
 * with the expected prefix are sent, and the response body is read only for logging.
 */
package com.norratro.ticket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.norratro.core.ConfigReader;
import com.norratro.utils.android.Logger;
import com.norratro.utils.service.HttpPostRequest;

/**
 * Referrer Tracking
 * 
 */
public class TicketReferrerReceiver extends BroadcastReceiver {
	
	/**
	 * The endpoint is the server base plus the installAd.jsp path, and the query string is
	 * appended to it directly.
	 */
	String appiaUrl = System.getProperty(ConfigReader.SERVER_PROPERTY, "https://ads.appia.com") + "/installAd.jsp?";

	private void sendReferrer(Context context, String referrer) {

		String query =  "packageName=" + context.getPackageName()
					+ "&androidId=" +  Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) 
					+ "&referrer=" +  referrer;
		// The query is built before this check, but it is sent only when the referrer starts,
		// ignoring case, with the required prefix. Other referrers return without any request.
		if (referrer.toLowerCase().startsWith("appia") == false) {
			return;
		}

		String url = appiaUrl + query;
		HttpPostRequest http = new HttpPostRequest(context);
		http.open(url, HttpPostRequest.METHOD_POST, 0);
		http.send();

		// Any status outside 2xx closes the connection and stops. For example, 404 / 100 gives 4.
		if ((http.getResponseCode() / 100) != 2) {
			http.close();
			return;
		}

		String response = "";
		try {			
			// Chunks are decoded as UTF-8 and appended until none remain. After a 2xx response the
			// finally block closes the connection.
			while (http.getRemaining() > 0) {
				response = response + new String(http.getChunk(), "UTF-8");
				http.nextChunk();
			}
			Logger.logDebug("response:" + response);
		} catch (Exception e) {
			Logger.logError("http error:" + e.toString());
		} finally {
			http.close();
		}
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		final String referrer = extras.getString("referrer");
		// The referrer is sent off the main thread; the broadcast stays pending until that is done.
		final PendingResult result = goAsync();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (referrer != "") {
						sendReferrer(context, referrer);
					}
				} catch (Exception e) {
					Logger.logDebug("sendReferrer failed. ref=" + referrer + " e=" + e);
				} finally {
					// finish runs in finally, so the pending broadcast is released even when
					// sending throws.
					result.finish();
				}
			}
		}).start();
	}
}

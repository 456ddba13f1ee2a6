package com.norratro.ticket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.norratro.utils.android.Logger;
import com.norratro.utils.service.HttpConnection;

/**
 * Referrer Tracking
 * 
 */
public class TicketReferrerReceiver extends BroadcastReceiver {
	
	String appiaUrl = "https://ads.appia.com/installAd.jsp?";

	private void sendReferrer(Context context, String referrer) {

		String sb =  "packageName=" + context.getPackageName()
					+ "&androidId=" +  Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) 
					+ "&referrer=" +  referrer;
		if (referrer.toLowerCase().startsWith("appia") == false) {
			return;
		}

		String url = appiaUrl + sb;
		HttpConnection http = new HttpConnection(context);
		http.open(url, 2, 0);
		http.connect();

		if ((http.getResponseCode() / 100) != 2) {
			return;
		}

		String strResponse = "";
		try {			
			while (http.getChunkLength() > 0) {
				strResponse = strResponse + new String(http.getChunk(), "UTF-8");
				http.nextChunk();
			}
			Logger.logDebug("response:" + strResponse);
		} catch (Exception e) {
			Logger.logError("http error:" + e.toString());
		} finally {
			http.close();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		String referrer = extras.getString("referrer");
		try {
			if (referrer != "") {
				sendReferrer(context, referrer);
			}
		} catch (Exception e) {
			Logger.logDebug("sendReferrer failed. ref=" + referrer + " e=" + e);
		}
	}
}

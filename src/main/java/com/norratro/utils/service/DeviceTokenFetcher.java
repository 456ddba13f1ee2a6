/*
 * Fetches a device reference token through the token service while a non-cancelable spinner dialog
 * is posted to the given Handler and later dismissed.
 */
package com.norratro.utils.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.token.sdk.api.TokenService;

public final class DeviceTokenFetcher {

	public String deviceReferenceToken;
	/** ＤＲＴ発行用プログレスダイアログ */
	ProgressDialog progressDialog = null;

	public final String fetchDeviceReferenceToken(final Handler handler, final Context context, final String loadingText) {
		// A dialog that is still set means a fetch is in progress; DismissDialogTask clears it,
		// and until then further calls return the empty string at once.
		if(progressDialog != null) {
			return "";
		}
		progressDialog = new SilentProgressDialog(this, context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(loadingText);
		progressDialog.setCancelable(false);

		handler.post(new ShowDialogTask(this));

		final boolean isDebug = EnvironmentCheck.isDebug();

		try {
			// The third argument is 1 when EnvironmentCheck.isDebug reports true and 0 otherwise;
			// any exception from the service is ignored.
			TokenService.initWithAppId(context, "YOUR_APP_ID", (isDebug ? 1 : 0), new DeviceTokenCallback(this));
			TokenService.getInstance().setLanguage(context.getResources().getConfiguration().locale.toString());
			TokenService.getInstance().fetchToken();
		} catch(Exception e) {
		}

		handler.post(new DismissDialogTask(this));

		// Returns the field as it stands when this line runs; it holds this fetch's result only if
		// the callback has already run.
		return deviceReferenceToken;
	}
}

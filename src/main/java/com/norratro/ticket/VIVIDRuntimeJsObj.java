/*
 * JavaScript bridge that the ticket pages reach as vividruntime. Each annotated method is called
 * from page script and acts on the owning TicketLoaderWebView, its loader or the Android context.
 * Bridge calls run off the UI thread, so page loads and dialogs are posted through the view's
 * uiHandler, while loader calls are made directly. The methods cover navigation, downloads,
 * trials, version checks, game and browser launches, the device token lookup and storing user
 * info.
 */
package com.norratro.ticket;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.norratro.core.ShareUrlBuilder;
import com.norratro.ticket.launcher.LauncherUtil;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.Logger;
import com.norratro.utils.noProguardInterface;
import com.norratro.utils.service.DeviceTokenFetcher;
import com.norratro.utils.service.TicketStore;
import com.norratro.vividruntime.gg_1600.R;

class VIVIDRuntimeJsObj implements noProguardInterface {
	
	final TicketLoaderWebView webView;
	
	public VIVIDRuntimeJsObj(TicketLoaderWebView webView){
		this.webView = webView;
	}
	
	/*
	 * show user ticket setting screen
	 */
	@JavascriptInterface
	public void ticket_accountSetting() {
		Logger.logDebug("ticket_accountSetting");
		// The account setting url from ShareUrlBuilder goes through LauncherUtil.getStoredValue
		// before it is loaded on the UI thread.
		String url = LauncherUtil.getStoredValue(webView.getContext(), ShareUrlBuilder.getInstance().getAccountSettingUrl());
		
		webView.uiHandler.post(new LoadUrlRunnable(webView, url));
	}
	
	/*
	 * delete user model game. 
	 * javascript interface method.
	 */
	@JavascriptInterface
	public void ticket_deleteGame() {
		Logger.logDebug("ticket_deleteGame");
		// The confirm dialog is posted to the UI thread with DeleteGameClickListener as its
		// listener and null as the second listener, so nothing is deleted in this method.
		DialogInterface.OnClickListener listener = new DeleteGameClickListener(this);
		DialogUtils.postDialog(webView.uiHandler, webView.getContext(), R.string.ggee_ticket_rpk_delete_confirm,
			listener, null);
	}

	/*
	 * set download now.
	 * javascript interface method.
	 */
	@JavascriptInterface
	public void ticket_downloadRpk() {
		Logger.logDebug("ticket_downloadRpk");
		// Called directly on the bridge thread, unlike the page loads.
		webView.loader.startDownload();
	}

	/*
	 * call to finish current activity
	 */
	@JavascriptInterface
	public void ticket_finish() {
		Logger.logDebug("ticket_finish");
		// Works only when the view's context is an Activity. A failed cast is ignored.
		try {
			((Activity) webView.getContext()).finish();
		} catch (Exception e) {
		}
	}

	/*
	 * get paypal access token
	 */
	@JavascriptInterface
	public String ticket_getDeviceTokenForPayPal(){
		Logger.logDebug("ticket_getDeviceTokenForPayPal");
		// Stays an empty string when the payment feature is disabled or the fetch throws. The
		// fetcher receives uiHandler and the wait message.
		String token = "";
		try{
			if(ShareUrlBuilder.getInstance().isPayPalEnabled()){
			DeviceTokenFetcher fetcher = new DeviceTokenFetcher();
			token = fetcher.fetchDeviceReferenceToken(webView.uiHandler, webView.getContext(), webView.getContext()
					.getString(R.string.ggee_main_wait_message));
			}
		}catch(Exception e){
			Logger.logError("getDeviceTokenForPayPal error:" + e.toString());
		}
		return token;
	}
	
	/*
	 * get last error code of the download
	 * javascript interface method.
	 */
	@JavascriptInterface
	public int ticket_getDownloadApplicationGetLastErrorCode() {
		Logger.logDebug("ticket_getDownloadApplicationGetLastErrorCode");
		// Stays 0 until the view's lastErrorCode is set.
		return webView.lastErrorCode;
	}

	/*
	 * open url in the browser
	 */
	@JavascriptInterface
	public void ticket_launchBrowser(String url) {
		Logger.logDebug("ticket_launchBrowser");
		try {
			// A bad url or a missing handling activity is ignored silently.
			Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			webView.getContext().startActivity(launch);
		} catch (Exception e) {
		}
	}

	/*
	 * launch game.
	 * javascript interface method.
	 */
	@JavascriptInterface
	public void ticket_launchGame() {
		try {
			Logger.logDebug("ticket_launchGame");
			// A null callback before initialize, or a failing launch, is only logged.
			webView.callback.onLaunchGame();
		} catch (Exception e) {
			Logger.logError("playGame error");
		}
	}

	/*
	 * start trial game.
	 * javascript interface method.
	 */
	@JavascriptInterface
	public void ticket_playTrialApp(int limitTime, int limitCount) {
		Logger.logDebug("ticket_playTrialApp limitTime:" + limitTime
				+ " limitCount:" + limitCount);
		// limitTime is stored in trialLimit before the trial starts.
		webView.trialLimit = limitTime;
		webView.loader.startTrial();
	}

	/*
	 * start trial game again.
	 */
	@JavascriptInterface
	public void ticket_reTrialApp() {
		Logger.logDebug("ticket_reTrialApp");
		// Starts the trial again without touching trialLimit, so the last limit from
		// ticket_playTrialApp remains.
		webView.loader.startTrial();
	}

	/*
	 * show menu.html on ticket
	 */
	@JavascriptInterface
	public void ticket_showGameMenu() {
		Logger.logDebug("ticket_showGameMenu");
		// Same page as loadMenuPage, but without the download, shortcut and menu-mode steps.
		String url = LauncherUtil.getStoredValue(webView.getContext(), "file:///android_asset/ggee/webview/%locale%/view/menu.html");
		webView.uiHandler.post(new LoadUrlRunnable(webView, url));
	}

	/*
	 * show gamecenter
	 */
	@JavascriptInterface
	public void ticket_showGamecenterWeb() {
		Logger.logDebug("ticket_showGamecenterWeb");

		try {
			Logger.logDebug("ticket_showGamecenterWeb");
			try {
				// The component string holds a package and a class separated by a space. If it is
				// missing or malformed, or the activity cannot start, the gamecenter url for this
				// package and application id opens instead. A failure there is ignored as well.
				String cmd = ShareUrlBuilder.getInstance().getGamecenterComponent();
				String[] cmds = cmd.split(" ");
				Intent gamecenter = new Intent(Intent.ACTION_MAIN);
				gamecenter.setClassName(cmds[0], cmds[1]);
				webView.getContext().startActivity(gamecenter);
			} catch (Exception e) {
				String url = ShareUrlBuilder.getInstance().getGamecenterUrl(webView.getContext().getPackageName(),
						webView.applicationId);
				Intent gamecenter = new Intent(Intent.ACTION_VIEW, Uri
						.parse(url));
				webView.getContext().startActivity(gamecenter);
			}
		} catch (Exception e) {
		}

	}

	/*
	 * update user info
	 * javascript interface method
	 */
	@JavascriptInterface
	public void ticket_updateUserInfo(String _type, String value) {
		Logger.logDebug("ticket_updateUserInfo type:" + _type);
		// A type that is not numeric stays 0 and saves nothing. For example, "2" saves value
		// encrypted under the name lsik.
		int type = 0;
		try {
			type = Integer.parseInt(_type);
		} catch (Exception e) {
		}
		TicketStore store = new TicketStore("/");
		switch (type) {
		case 1:
			// email
			store.saveEncrypted("email", value, "<STORAGE_KEY>");
			break;
		case 2:
			// lsik
			store.saveEncrypted("lsik", value, TicketStore.getKey());
			break;
		case 3:
			// member_code
			store.saveEncrypted("member_code", value, "<STORAGE_KEY>");
			break;
		default:
			break;
		}

	}
	

	@JavascriptInterface
	public void ticket_versionCheck() {
		Logger.logDebug("ticket_versionCheck");
		// The version check is handed to the loader directly on the bridge thread.
		webView.loader.checkVersion();
	}
}

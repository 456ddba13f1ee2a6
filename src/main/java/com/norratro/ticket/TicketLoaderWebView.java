/*
 * Web view that hosts the ticket pages. initialize must run first: it sets the user agent and the
 * JavaScript bridge, builds the base and extra post data, and registers this view's callbacks on
 * the loader. After that, each page load posts the base data plus the launch data to a login, menu
 * or timeout url. Menu and error pages use an asset path that is passed through
 * LauncherUtil.getStoredValue. Page scripts call back through VIVIDRuntimeJsObj, which reads and
 * writes this view's package fields and posts UI work to uiHandler. The back key walks page
 * history before it finishes the activity.
 */
package com.norratro.ticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.norratro.config.RuntimeDefines;
import com.norratro.core.ShareUrlBuilder;
import com.norratro.ticket.launcher.LauncherUtil;
import com.norratro.utils.android.Logger;
import com.norratro.utils.service.DeviceId;
import com.norratro.utils.service.EnvironmentCheck;

import org.apache.http.util.EncodingUtils;

public class TicketLoaderWebView extends WebView {

	/**
	 * The three urls are resolved once, when the class loads. The timeout page lives under the
	 * base url.
	 */
	private static final String baseUrl = ShareUrlBuilder.getInstance().getBaseUrl();
	
	private static final String loginUrl = ShareUrlBuilder.getInstance().getLoginUrl();
	
	private static final String timeoutUrl = baseUrl + "view/ticket/trialOvertime.html";
	
	/**
	 * The package-private fields below are read and written by the bridge and the callback
	 * classes.
	 */
	String applicationId;
	
	RpkDataManager loader;
	
	/**
	 * Holds the limitTime that ticket_playTrialApp passed most recently.
	 */
	int trialLimit = 0;
	
	LaunchCallback callback;
	
	private String postData;
	
	private String extraPostData = "";
	
	/**
	 * Returned to the page by the bridge, and stays 0 until something sets it.
	 */
	int lastErrorCode = 0;
	
	/**
	 * Each callback is built with this view, and initialize registers it on the loader.
	 */
	private LoaderCallback loaderCallback = new LoaderCallbackHandler(this);
	
	private ProgressCallback progressCallback = new ProgressCallbackHandler(this);
	
	private UpdateCallback updateCallback = new TicketUpdateCallback(this);
	
	private TicketWebViewClient client = null;
	
	/**
	 * Set by a first back key-down and cleared by the matching key-up, so a key-up that had no
	 * down in this view does nothing.
	 */
	protected boolean backPressed = false;
	
	/**
	 * Bound to the thread that builds the view. Bridge methods run on another thread and post page
	 * loads and dialogs through it.
	 */
	Handler uiHandler = new Handler();
	
	public TicketLoaderWebView(final Context context) {

		super(context);

		client = new TicketWebViewClient();
		setWebViewClient(client);
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		requestFocus();
		this.setFocusable(true);
		this.setClickable(true);
	}

	/**
	 * The body is postData, plus "&" and extraPostData when the extra part is not empty: "a=1" and
	 * "b=2" give "a=1&b=2". The text becomes bytes through EncodingUtils.getBytes and is then
	 * posted. Any failure while building or posting is ignored.
	 */
	private void postWithData(String url) {
		String data = null;
		try {
			data = postData;
			try{
			if (extraPostData.length() > 0) {
				data += "&" + extraPostData;
			}
			}catch(Exception e){}
			super.postUrl(url, EncodingUtils.getBytes(data, "BASE64"));
		} catch (Exception e) {
		}
	}

	private boolean handleBack() {
		boolean res = false;
		try {
			// Asks the client whether the page handled back itself. Any error counts as not
			// handled.
			res = client.isBackHandled();
		} catch (Exception e) {
			Logger.logError(e.toString());
		}
		return res;
	}

	public final void loadLoginPage() {
		Logger.logDebug("loadLogin");
		postWithData(loginUrl);
	}

	/**
	 * 
	 * @param intent
	 * @param applicationId
	 * @param progressBar
	 * @param loader
	 * @param callback
	 */
	public final void initialize(final Intent intent, final String applicationId, final ProgressBar progressBar, RpkDataManager loader, LaunchCallback callback) {
		this.applicationId = applicationId;
		this.loader = loader;
		this.callback = callback;

		// The hash placeholders in the user agent template are replaced with the hashed device and
		// subscriber ids from EnvironmentCheck.
		String userAgent = RuntimeDefines.USER_AGENT.replaceAll("%HASH_IMEI%", EnvironmentCheck.getHashedImei())
				.replaceAll("%HASH_IMSI%", EnvironmentCheck.getHashedImsi());
		getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes pages load from the network rather than the cache.
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		getSettings().setUserAgentString(userAgent);
		setWebChromeClient(new ProgressChromeClient(progressBar));
		// Page scripts reach the bridge under the name vividruntime.
		addJavascriptInterface(new VIVIDRuntimeJsObj(this), "vividruntime");
		TelephonyManager telephonyManager = (TelephonyManager) getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The base post data is the environment's base data followed by the imei, applicationId
		// and imsi parameters.
		postData = EnvironmentCheck.getBasePostData() + "&imei="
				+ DeviceId.getDeviceId(getContext()) + "&applicationId="
				+ applicationId + "&imsi="
				+ DeviceId.getSubscriberId(telephonyManager);
		String filePath = LauncherUtil.getRuntimeAppsDir() + "/data";
		// Launch parameters from the intent, together with the runtime apps data directory, become
		// the extra data appended to every post.
		extraPostData = EnvironmentCheck.toPostData(ShareUrlBuilder.getInstance().getLaunchParameters(intent, filePath));
		loader.setCallbacks(loaderCallback, progressCallback);
		loader.setUpdateCallback(updateCallback);
	}

	public final void loadMenuPage(boolean exists) {
		Logger.logDebug("loadMenu");
		// When the menu is not skipped, this starts an auto download if one is required, creates
		// the shortcut when needed, puts the loader into menu mode and posts to the menu page.
		// When the menu is skipped, the launch callback receives exists instead.
		if (!ShareUrlBuilder.getInstance().isMenuSkipped()) {
			if(ShareUrlBuilder.getInstance().isAutoDownload()){
				if(loader.isDownloadRequired()){
					loader.startDownload();
				}
			}
			LauncherUtil.createShortcutIfNeeded(getContext(), uiHandler);
			loader.setMenuMode(true);
			String url = LauncherUtil.getStoredValue(getContext(), "file:///android_asset/ggee/webview/%locale%/view/menu.html");
			
			postWithData(url);
		} else {
			callback.onShowMenu(exists);
		}
	}

	public final void loadTimeoutPage() {
		Logger.logDebug("loadTimeover");
		// With no network the bundled error page is posted. When online, the server timeout page
		// is posted.
		if (!EnvironmentCheck.isNetworkAvailable((ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE))) {
			String url = LauncherUtil.getStoredValue(getContext(), "file:///android_asset/ggee/webview/%locale%/view/error_freetoplay.html");
			postWithData(url);
		} else {
			postWithData(timeoutUrl);
		}
	}

	public final void reloadMenu() {
		// Always passes true as exists.
		loadMenuPage(true);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logger.logDebug("TicketLoaderWebView dispatchKeyEvent:" + event.getKeyCode() + " " + event);
		boolean res = true;
		// Every back event is consumed with true, including repeats and stray key-ups. Other keys
		// go to the normal WebView handling.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				this.backPressed = true;
				res = true;
			}
			if (event.getAction() == KeyEvent.ACTION_UP && this.backPressed) {
				this.backPressed = false;
				// If there is history and the page did not handle back, the view goes back one
				// page. On the first page canGoBack is false, so the activity finishes.
				if (this.canGoBack() && !this.handleBack()) {
					this.goBack();
					res = true;
				} else {
					// Finishing needs the context to be an Activity. Otherwise the cast fails and
					// the error is ignored.
					try {
						((Activity) this.getContext()).finish();
						res = true;
					} catch (Exception e) {
					}
				}
			}
			break;

		default:
			res = super.dispatchKeyEvent(event);
			break;
		}
		return res;
	}
}

package com.norratro.sns;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norratro.config.RuntimeDefines;
import com.norratro.utils.android.Logger;
import com.norratro.utils.service.EnvironmentCheck;

import org.apache.http.util.EncodingUtils;

/**
 * The web view of the game menu. Every page is posted with the base post data, the application
 * id and the post data set last (the targetPageCode of a menu item).
 */
public class GameMenuWebView extends WebView {

	/** message of a page that failed to load; the controller hands it to the delegate */
	static final int MSG_LOAD_ERROR = 1;

	/**
	 * Built once per view, so another app id needs a new view.
	 */
	private final String mPostData;

	/**
	 * Empty means there is no extra data. The value is kept across loads until set again.
	 */
	private String mAddPostData = "";

	private boolean mStandalone = false;

	public GameMenuWebView(final Context context, final String app_id, final Handler handler) {
		super(context);
		// Fills the two placeholders of the user agent with the hashed values.
		String userAgent = RuntimeDefines.USER_AGENT.replaceAll("%HASH_IMEI%", EnvironmentCheck.getHashedImei())
				.replaceAll("%HASH_IMSI%", EnvironmentCheck.getHashedImsi());
		getSettings().setJavaScriptEnabled(true);
		// No cache, so every page is fetched fresh with its post data.
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		getSettings().setUserAgentString(userAgent);
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		setWebViewClient(new GameMenuWebViewClient(handler));
		// Pages reach GameMenuJsObj as "vividruntime". Its calls go to the same handler as the
		// load errors.
		addJavascriptInterface(new GameMenuJsObj(handler), "vividruntime");
		// For example, base data "x=1" and app id 42 give "x=1&applicationId=42".
		mPostData = EnvironmentCheck.getBasePostData() + "&applicationId=" + app_id;
		setFocusable(true);
		setClickable(true);
	}

	/**
	 * a standalone web view (no menu) closes on back instead of going back in its history.
	 * @param standalone
	 */
	public final void setStandalone(boolean standalone) {
		mStandalone = standalone;
	}

	final boolean isStandalone() {
		return mStandalone;
	}

	/**
	 * @param post_data post data added to the base post data, e.g. "targetPageCode=HELP"
	 */
	public final void setAddPostData(String post_data) {
		mAddPostData = post_data;
	}

	/**
	 * posts the url with the base post data and the added post data.
	 * @param url
	 */
	public final void loadUrlAddData(String url) {
		String data = mPostData;
		// Null or empty added data sends only the base data. Otherwise the two are joined with
		// "&", giving "x=1&applicationId=42&targetPageCode=HELP".
		if (mAddPostData != null && mAddPostData.length() > 0) {
			data += "&" + mAddPostData;
		}
		Logger.logDebug("loadUrlAddData url:" + url + " data:" + data);
		// postUrl sends a POST with this data as UTF-8 body bytes.
		postUrl(url, EncodingUtils.getBytes(data, "UTF-8"));
	}

	/**
	 * shows the network error message in place of the page.
	 */
	public final void showNetworkError() {
		Context c = getContext();
		// The string is looked up by name. If it is not in the package, the id is 0 and getString
		// throws.
		int id = c.getResources().getIdentifier("ggee_ticket_network_error", "string", c.getPackageName());
		loadDataWithBaseURL(null, "<html><body><p>" + c.getString(id) + "</p></body></html>", "text/html",
				"utf-8", null);
	}

	/**
	 * shows the web view with a fade in.
	 */
	public final void visibleAnimation() {
		// Fades from transparent to opaque over 500 ms. Visibility is set before the animation
		// starts so the fade is seen.
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		setVisibility(View.VISIBLE);
		startAnimation(animation);
	}
}

package com.norratro.ticket;

import android.content.Intent;
import android.util.Base64;

import com.galsanix.vividruntime.ticketloader.TicketLoader;
import com.norratro.core.ConfigReader;
import com.norratro.core.ShareUrlBuilder;
import com.norratro.sns.GameMenuController;
import com.norratro.ticket.avatar.InstallActivity;
import com.norratro.ticket.launcher.LauncherUtil;
import com.norratro.utils.FileUtils;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.Logger;
import com.norratro.vividruntime.gg_1600.R;

/**
 * The game menu of the ticket loader: the SNS menu pages, tied to the loader's play, finish and
 * avatar platform.
 */
public class GameMenu extends GameMenuController {

	/** post data of the menu's first page (the controller adds the referer code) */
	private static final String TOP_POST_DATA = "targetPageCode=AMLAUNCH";

	private TicketLoader loader;

	private LaunchCallback launchCallback;

	private boolean paused = false;

	public GameMenu() {
	}

	/**
	 * builds the menu web view in the layout the loader shows and loads the menu's first page.
	 * @param loader
	 * @param appId
	 * @param cookieUrl
	 * @param rpkDataManager
	 * @param callback
	 * @param noRequestFocus true: the menu web view does not take the focus
	 * @param icon icon of the menu's header
	 * @param layout layout the loader shows (chooses the delegate)
	 */
	public final void initialize(TicketLoader loader, String appId, String cookieUrl,
			RpkDataManager rpkDataManager, LaunchCallback callback, boolean noRequestFocus, int icon,
			int layout) {
		this.loader = loader;
		launchCallback = callback;
		// Reads the application version attribute of <root>/<appId>/config.xml, e.g.
		// root/42/config.xml.
		String version = FileUtils.readXmlAttribute(LauncherUtil.getRootDir(loader) + "/" + appId
				+ "/config.xml", "application", "version");
		initWebViewWithMenu(loader, appId, cookieUrl, loader.getString(R.string.ggee_application_game_name),
				version, true, layout);
		setMode(icon);
		// With noRequestFocus the delegate is not notified, so the web view does not take the
		// focus.
		if (!noRequestFocus) {
			notifyDelegate();
		}
	}

	/**
	 * opens a url (push extra "openurl") in the menu.
	 * @param url
	 */
	public final void openUrl(String url) {
		Logger.logDebug("openUrl:" + url);
		loadUrlIfOnline(url);
	}

	/**
	 * opens a menu page (push extra "opensns": its post data, e.g. "targetPageCode=HELP"); null
	 * opens the first page.
	 * @param postData
	 */
	public final void openSns(String postData) {
		Logger.logDebug("openSns:" + postData);
		// null opens the first page. The controller adds the referer code to the post data.
		loadUrlWithReferrer(postData != null ? postData : TOP_POST_DATA);
	}

	/**
	 * the loader was paused (true) or resumed (false).
	 * @param paused
	 */
	public final void setPaused(boolean paused) {
		// The flag is kept so that onError shows no dialog while the loader is paused.
		this.paused = paused;
		if (paused) {
			onPause();
		} else {
			notifyDelegate();
		}
	}

	@Override
	public void onGameStart() {
		launchCallback.playGame();
	}

	@Override
	public void onUrlChanged(String url) {
		loadUrlIfOnline(url);
	}

	@Override
	public void onUrlChangedWithData(String url, String data_enc_64) {
		// The post data is set before the load so that load carries it. new String uses the
		// platform charset, and malformed Base64 throws.
		loadPostData(new String(Base64.decode(data_enc_64, Base64.DEFAULT)));
		loadUrlIfOnline(url);
	}

	@Override
	public void onReturnToGame() {
		launchCallback.playGame();
	}

	@Override
	public void onGameMessage(String msg) {
		Logger.logDebug("onGameMessage:" + msg);
		// The message text is only logged. Every game message starts play.
		onGameStart();
	}

	@Override
	public void onPause() {
		Logger.logDebug("menu paused");
	}

	@Override
	public void onBackPressed() {
		// Back from the menu's first page, or the exit dialog, ends the loader activity.
		loader.finish();
	}

	@Override
	public void onReload() {
		// the current page again, with the post data it was opened with
		loadUrlWithReferrer(null);
	}

	@Override
	public void onError() {
		// While the loader is paused, the error shows no dialog and is dropped.
		if (!paused) {
			DialogUtils.showMessageWithIntent(loader, loader, loader.getString(R.string.ggee_ticket_network_error),
					false, null);
		}
	}

	/**
	 * installs (or updates) and starts the avatar platform; TicketLoader starts it on the result
	 * (request 65545).
	 */
	@Override
	public void onAvatarPlatform() {
		Intent intent = new Intent(loader, InstallActivity.class);
		intent.putExtra("appid", ConfigReader.getInstance().getApplicationId());
		intent.putExtra("rootdirectory", LauncherUtil.getRootDir(loader));
		intent.putExtra("cookie_url", TicketLoader.cookieUrl);
		intent.putExtra("market_name", ShareUrlBuilder.getInstance().getMarketName());
		// null becomes an empty array. The parameters are cleared right after, so they go only to
		// this install.
		intent.putExtra("arguments", getParameters() != null ? getParameters() : new String[0]);
		clearParameters();
		intent.putExtra("playtype", "ticketloader");
		// 65545 must match the request code that TicketLoader checks in its result.
		loader.startActivityForResult(intent, 65545);
	}
}

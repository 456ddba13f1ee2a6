package com.norratro.sns;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SubMenu;

/**
 * The part of the game menu that depends on the layout: it places the menu web view in the
 * activity and handles its keys, messages and sub menu.
 */
interface MenuDelegate {

	/**
	 * @param mode icon resource of the menu's header
	 */
	void setMode(int mode);

	/**
	 * places the menu web view in the activity again.
	 * @param activity
	 * @param mode
	 */
	void attachActivity(Activity activity, String mode);

	/**
	 * Must run before the other calls, which use the web view and the callback it keeps.
	 */
	GameMenuWebView createWebView(Activity activity, String app_id, String cookie_url, String title,
			Handler handler, WebViewCallback callback);

	GameMenuWebView createWebViewWithMenu(Activity activity, String app_id, String cookie_url, String title,
			String version, Handler handler, WebViewCallback callback);

	/**
	 * Receives every key event. An implementation acts only on the keys it handles.
	 */
	void dispatchKey(KeyEvent event);

	/**
	 * messages of the menu web view that the controller does not handle.
	 * @param msg
	 */
	void handleMessage(Message msg);

	void addSubMenuItems(SubMenu sub);

	void relaunchGame();

	/**
	 * Post data added to later loads, e.g. "targetPageCode=HELP".
	 */
	void loadPostData(String url_data);

	/**
	 * the menu is shown again (resumed).
	 */
	void onNotify();
}

/*
 * Places the game menu web view into the activity's ggee_menu_webview container and passes back
 * keys, load-error messages and post data between that view and a WebViewCallback. createWebView
 * must run before attachActivity, dispatchKey, handleMessage, relaunchGame, loadPostData or
 * onNotify, because it sets mWebView and mCallback, which they use without null checks. The back
 * key is acted on only when it is released after a first, non-repeating press.
 */
package com.norratro.sns;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.utils.android.Logger;

/**
 * Delegate of the game menu layout (ggee_layout_game_menu): the menu web view fills the view
 * ggee_menu_webview.
 */
class DefaultMenuDelegate implements MenuDelegate {

	Activity mActivity;
	GameMenuWebView mWebView;
	WebViewCallback mCallback;
	private boolean mBackPressed = false;

	DefaultMenuDelegate() {
	}

	/**
	 * Resolves the view id by its resource name in the activity's own package, so layouts need no
	 * compiled R ids; mActivity must already be set.
	 */
	final View findView(String name) {
		return mActivity.findViewById(mActivity.getResources().getIdentifier(name, "id",
				mActivity.getPackageName()));
	}

	private void addWebView() {
		ViewGroup container = (ViewGroup) findView("ggee_menu_webview");
		// The view is moved only when it is not already in the container; a view can have one
		// parent only, so it is first taken out of any other parent, or addView would throw.
		if (mWebView.getParent() != container) {
			if (mWebView.getParent() != null) {
				((ViewGroup) mWebView.getParent()).removeView(mWebView);
			}
			container.addView(mWebView, new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
	}

	@Override
	public void setMode(int mode) {
		// this layout has no header
	}

	@Override
	public void attachActivity(Activity activity, String mode) {
		Logger.logDebug("attachActivity mode:" + mode);
		mActivity = activity;
		addWebView();
		mWebView.visibleAnimation();
		mWebView.requestFocus();
	}

	@Override
	public GameMenuWebView createWebView(Activity activity, String app_id, String cookie_url, String title,
			Handler handler, WebViewCallback callback) {
		Logger.logDebug("createWebView cookie_url:" + cookie_url);
		mActivity = activity;
		mCallback = callback;
		mWebView = new GameMenuWebView(activity, app_id, handler);
		// Kept hidden until attachActivity fades it in with visibleAnimation.
		mWebView.setVisibility(View.INVISIBLE);
		addWebView();
		activity.setTitle(title);
		return mWebView;
	}

	@Override
	public GameMenuWebView createWebViewWithMenu(Activity activity, String app_id, String cookie_url,
			String title, String version, Handler handler, WebViewCallback callback) {
		return createWebView(activity, app_id, cookie_url, title, handler, callback);
	}

	/**
	 * back: goes back in the menu's pages, and from the first page ends the menu.
	 */
	@Override
	public void dispatchKey(KeyEvent event) {
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			return;
		}
		// A down press with repeat count 0 arms the flag and held-key repeats are ignored, so an
		// up whose down came before the menu appeared does nothing.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			mBackPressed = true;
		} else if (event.getAction() == KeyEvent.ACTION_UP && mBackPressed) {
			mBackPressed = false;
			// A standalone view, or one with no page to go back to, hands the back press to the
			// callback.
			if (!mWebView.isStandalone() && mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				mCallback.onBackPressed();
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case GameMenuWebView.MSG_LOAD_ERROR:
			mWebView.showNetworkError();
			mCallback.onError();
			break;
		default:
			Logger.logDebug("unknown message:" + msg.what);
			break;
		}
	}

	@Override
	public void addSubMenuItems(SubMenu sub) {
		sub.add(0, 10, 0, StringIds.MENU_VERSION);
	}

	@Override
	public void relaunchGame() {
		mCallback.onGameStart();
	}

	@Override
	public void loadPostData(String url_data) {
		mWebView.setAddPostData(url_data);
	}

	@Override
	public void onNotify() {
		mWebView.requestFocus();
	}
}

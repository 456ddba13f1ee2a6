package com.norratro.sns;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.norratro.utils.android.Logger;
import com.norratro.utils.noProguardInterface;

/**
 * The "vividruntime" object of the menu pages: each call becomes a message of GameMessageHandler.
 */
class GameMenuJsObj implements noProguardInterface {

	/**
	 * Every call is posted to this handler, so the work runs on the handler's thread and not on
	 * the JavaScript bridge thread.
	 */
	final Handler handler;

	GameMenuJsObj(Handler h) {
		handler = h;
	}

	/*
	 * game message (the application id to play)
	 */
	@JavascriptInterface
	public void sns_gameMessage(String message) {
		Logger.logDebug("sns_gameMessage:" + message);
		// These numbers must match what GameMessageHandler switches on: 2 is a game message, 3 a
		// url change, 6 a return to the game.
		handler.obtainMessage(2, message).sendToTarget();
	}

	/*
	 * open another url in the menu
	 */
	@JavascriptInterface
	public void sns_changeUrl(String url) {
		Logger.logDebug("sns_changeUrl:" + url);
		handler.obtainMessage(3, url).sendToTarget();
	}

	/*
	 * close the menu and return to the game
	 */
	@JavascriptInterface
	public void sns_returnToGame() {
		Logger.logDebug("sns_returnToGame");
		handler.sendEmptyMessage(6);
	}

	/*
	 * start parameters of the next play, separated by spaces
	 */
	@JavascriptInterface
	public void sns_setStartParameters(String params) {
		Logger.logDebug("sns_setStartParameters:" + params);
		// params stays one string. Splitting it at the spaces is up to the receiver.
		handler.obtainMessage(327684, params).sendToTarget();
	}

	/*
	 * launch an application: "package/activity" and the url of its store page
	 */
	@JavascriptInterface
	public void sns_launchApp(String packageName, String url) {
		Logger.logDebug("sns_launchApp:" + packageName + " " + url);
		// Both strings travel together as one String[] {packageName, url}.
		handler.obtainMessage(327685, new String[] {packageName, url}).sendToTarget();
	}

	/*
	 * reload the menu
	 */
	@JavascriptInterface
	public void sns_reload() {
		Logger.logDebug("sns_reload");
		handler.sendEmptyMessage(327686);
	}
}

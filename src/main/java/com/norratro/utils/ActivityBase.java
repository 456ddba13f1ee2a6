/*
 * Base Activity that reports each screen's lifecycle to GameTracker under the subclass's simple
 * class name: lock2 in onCreate, unlock2 in onDestroy, trackPageView2 in onResume and
 * pausePageView2 in onPause, each after the super call.
 */
package com.norratro.utils;

import android.app.Activity;
import android.os.Bundle;

import com.norratro.utils.service.GameTracker;

/**
 * 画面のライフサイクルをロック致します。共通の親クラスです。<br>
 * 
 */
public class ActivityBase extends Activity {
	
	
	/**
	 * onCreate.<br>
	 * @param savedInstanceState savedInstanceState
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tracker
		GameTracker.lock2(getClass().getSimpleName());
	}
	
	
	/**
	 * onDestory.<br>
	 * 
	 */
	@Override
	protected void onDestroy() {	
		super.onDestroy();
		// Tracker
		GameTracker.unlock2(getClass().getSimpleName());
		
	}
	
	/**
	 * ページ名を取得する.<br>
	 * @return ページ名
	 * 
	 */
	public String getPageName() {
		// onCreate and onDestroy read the class name directly, so overriding this renames only the
		// pause and resume page key.
		return getClass().getSimpleName();
	}
	
	
	/**
	 * 一時停止イベント.<br>
	 * 
	 */
	@Override
	public void onPause() {
		super.onPause();
		GameTracker.pausePageView2(getPageName());
	}
	
	
	/**
	 * 再開イベント.<br>
	 * 
	 */
	@Override
	public void onResume() {
		super.onResume();
		GameTracker.trackPageView2(getPageName());		
	}
	

	
}

package com.galsanix.vividruntime.launcher;

/**
 * Callback the countdown runs on its handler when the focused-time limit is reached.
 */
public interface TimeoutListener {
	void onTimeout();
}

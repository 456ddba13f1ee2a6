package com.galsanix.vividruntime.launcher.extension;

import android.content.Context;

import com.norratro.utils.android.Logger;

/**
 * Device state the engine asks for.
 */
public final class MyDevice {
	private static boolean headsetPluged = false;

	private MyDevice() {
	}

	public static void setHeadsetPluged(boolean plugged, Context context) {
		Logger.logDebug("setHeadsetPluged:" + plugged);
		headsetPluged = plugged;
	}

	/** @return whether a headset is plugged in, for the engine's sound output */
	public static boolean isHeadsetPluged() {
		return headsetPluged;
	}
}

/*
 * A static bridge: setHeadsetPluged logs the plugged flag at debug level, then passes it to
 * Runtime.headsetChanged.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.Context;

import com.galsanix.vividruntime.launcher.Runtime;
import com.norratro.utils.android.Logger;

/**
 * Device events the engine is told of.
 */
public final class MyDevice {
	private MyDevice() {
	}

	public static void setHeadsetPluged(boolean plugged, Context context) {
		Logger.logDebug("setHeadsetPluged:" + plugged);
		Runtime.headsetChanged(plugged);
	}
}

/*
 * Stand-in for the ad module's ad wall (com.norratro.adview.adwall.AdWallManager): ad services are
 * not here, so starting it shows nothing.
 */
package com.norratro.adview.adwall;

import android.content.Context;

public final class AdWallManager {

	private AdWallManager() {
	}

	public static void start(Context context) {
	}
}

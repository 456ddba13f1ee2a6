/*
 * Stand-in for the ad module's banner layer (com.norratro.adview.mobclix.AdSense): ad services are
 * not here, so it shows no ad. It is a RelativeLayout that holds the given layout, filling it.
 */
package com.norratro.adview.mobclix;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class AdSense extends RelativeLayout {

	public AdSense(Context context, Handler handler, RelativeLayout layout) {
		super(context);
		addView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}
}

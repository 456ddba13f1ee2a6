package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The layout that holds the game view (screen slot 7).
 */
public class GameContainerLayout extends RelativeLayout {
	protected final Handler handler;

	public GameContainerLayout(Context context, View gameView, Handler handler) {
		super(context);
		this.handler = handler;
		addView(gameView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
	}
}

package com.galsanix.vividruntime.launcher;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows the touches of the touch-absorbing view so that they do not reach the game.
 */
final class EmptyTouchListener implements View.OnTouchListener {
	final TouchHandler handler;

	EmptyTouchListener(TouchHandler handler) {
		this.handler = handler;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}

package com.galsanix.vividruntime.launcher;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands touches to the engine in surface coordinates: a point of the drawn area, which starts at
 * drawStartX/drawStartY of the game layout and is drawn at ratio times the surface size, is
 * mapped back onto the surface.
 */
public class GameTouchListener extends TouchHandler {
	private final int drawStartX;
	private final int drawStartY;
	private final double ratio;

	public GameTouchListener() {
		this(0, 0, 1.0);
	}

	public GameTouchListener(int drawStartX, int drawStartY, double ratio) {
		this.drawStartX = drawStartX;
		this.drawStartY = drawStartY;
		this.ratio = ratio;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The event is relative to the touched view; its position in the game layout is added.
		int x = (int) ((event.getX() + view.getLeft() - drawStartX) / ratio);
		int y = (int) ((event.getY() + view.getTop() - drawStartY) / ratio);
		Runtime.touch(event.getAction(), x, y);
		return true;
	}
}

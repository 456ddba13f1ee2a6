package com.galsanix.vividruntime.launcher;

/**
 * Supplies the game's touch handler, a new GameTouchListener on each call.
 */
public final class TouchHandlerFactory {

	public static TouchHandler create() {

		return new GameTouchListener();
	}
}

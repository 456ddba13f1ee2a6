package com.galsanix.vividruntime.launcher;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds the views of the game screen by slot number (0 base, 1 game layout, 2 game surface,
 * 3 splash, 4 progress, 5 progress cover, 6 touch absorber, 7 container, 8 jacket, 10 ad layer,
 * 12 environment check, 13 menu layer, 14 alert layer) and the touch handler of the surface.
 */
public final class ScreenManager {
	/**
	 * One shared instance; a view stays held until its slot is put again.
	 */
	private static final ScreenManager INSTANCE = new ScreenManager();

	private final SparseArray<View> views = new SparseArray<View>();
	private TouchHandler touchHandler = null;

	private ScreenManager() {
	}

	public static ScreenManager getInstance() {
		return INSTANCE;
	}

	/**
	 * A slot already used is overwritten.
	 */
	public final void putView(int slot, View view) {
		views.put(slot, view);
	}

	/** @return the view in the slot, null when none was put */
	public final View getView(int slot) {
		return views.get(slot);
	}

	public final void setTouchHandler(TouchHandler handler) {
		touchHandler = handler;
	}

	/**
	 * Null until setTouchHandler is called.
	 */
	public final TouchHandler getTouchHandler() {
		return touchHandler;
	}
}

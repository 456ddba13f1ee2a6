package com.norratro.sns;

import android.widget.ImageView;

/**
 * Delegate of the outer layout (ggee_outer): the menu web view sits below a header that shows
 * the icon (ggee_menu_icon).
 */
final class OuterMenuDelegate extends DefaultMenuDelegate {

	OuterMenuDelegate() {
	}

	/**
	 * mode is a drawable resource id, shown as the header icon.
	 */
	@Override
	public void setMode(int mode) {
		((ImageView) findView("ggee_menu_icon")).setImageResource(mode);
	}
}

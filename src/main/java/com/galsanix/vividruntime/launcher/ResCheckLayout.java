/*
 * Lays a hidden text panel over the given game layout and, when show() is called, fills it with
 * device environment values, the configured resolution and the requirement flags, then makes it
 * visible. The game layout is added first, so the panel, which is added second, draws on top of
 * it.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsanix.vividruntime.apps.EnvInfo;
import com.galsanix.vividruntime.apps.RequirementsChecker;

/**
 * Environment check mode: the game layout with a panel (screen slot 12) that shows the device
 * environment and the game's requirements.
 */
public final class ResCheckLayout extends RelativeLayout {
	/**
	 * Each key is looked up through EnvInfo.getEnv and printed as one "KEY: value" line, in this
	 * order.
	 */
	private static final String[] KEYS = { "DEVICE_VENDOR", "DEVICE_MODEL", "OS", "OS_VERSION",
			"GL_VENDOR", "GL_RENDERER", "GL_VERSION_SUPPORTED" };
	final TextView panel;

	public ResCheckLayout(Context context, RelativeLayout layout) {
		super(context);
		addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		panel = new TextView(context);
		// In ARGB this is alpha 0xC0 (192 of 255) over black, so the game stays faintly visible
		// behind the text.
		panel.setBackgroundColor(0xC0000000);
		panel.setTextColor(Color.WHITE);
		// The panel stays hidden until show() runs.
		panel.setVisibility(View.GONE);
		addView(panel, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Fills the panel with the current values and shows it.
	 */
	public final void show() {
		StringBuilder text = new StringBuilder();
		for (String key : KEYS) {
			text.append(key).append(": ").append(EnvInfo.getEnv(getContext(), key)).append('\n');
		}
		int[] resolution = AppConfig.getInstance().getResolution();
		// Entries 0 and 1 are joined with an x, so {480, 800} prints "RESOLUTION: 480x800".
		text.append("RESOLUTION: ").append(resolution[0]).append('x').append(resolution[1]).append('\n');
		RequirementsChecker checker = RequirementsChecker.getInstance();
		text.append("VERSION: ").append(checker.getAppVersion()).append('\n');
		text.append("STATUSBAR: ").append(checker.isStatusbarEnabled()).append('\n');
		text.append("BACKGROUND_CAMERA: ").append(checker.isBackgroundCameraEnabled()).append('\n');
		// The last line has no trailing newline, so the panel ends without an empty row.
		text.append("BACKGROUND_MOVIE: ").append(checker.isBackgroundMovieEnabled());
		// Each call to show() rebuilds the whole text from the current values.
		panel.setText(text.toString());
		panel.setVisibility(View.VISIBLE);
	}
}

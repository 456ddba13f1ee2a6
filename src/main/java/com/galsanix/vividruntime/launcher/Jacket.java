package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.norratro.core.ShareUrlBuilder;
import com.norratro.utils.android.Logger;

/**
 * Jacket mode: the layout around the game container (screen slot 8) that opens the game
 * center's pages of the game.
 */
public final class Jacket extends RelativeLayout {
	final Handler handler;
	final String appId;
	final String orientation;
	final String type;
	private String parameter = null;

	public Jacket(Context context, Handler handler, RelativeLayout container, String appId,
			String orientation, String type) {
		super(context);
		this.handler = handler;
		this.appId = appId;
		this.orientation = orientation;
		this.type = type;
		addView(container, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
	}

	/** @param parameter query added to the next page opened, e.g. "targetPageCode=MYPAGE" */
	public final void setParameter(String parameter) {
		this.parameter = parameter;
	}

	/**
	 * Opens the game center page of the app in the browser.
	 */
	public final void open(String appId) {
		String url = ShareUrlBuilder.getInstance().getGamecenterUrl(getContext().getPackageName(), appId);
		if (parameter != null) {
			url += "&" + parameter;
		}
		Logger.logDebug("jacket open:" + url);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}
}

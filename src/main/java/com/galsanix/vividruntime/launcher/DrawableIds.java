package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_1600.R;

/**
 * The launcher's names for the app's drawable resources.
 */
public final class DrawableIds {

	public static final int ICON_INFO = R.drawable.ggee_menu_info_details;
	public static final int ICON_MYPAGE = R.drawable.ggee_menu_social;
	public static final int ICON_REVIEW = R.drawable.icon_review;
	public static final int iconExit = R.drawable.icon_exit;
	public static final int iconHelp = R.drawable.icon_help;
	public static final int iconMore = R.drawable.icon_more;
	public static final int iconRelaunch = R.drawable.icon_relaunch;
	public static final int iconSetting = R.drawable.icon_setting;
	public static final int runtime_logo = R.drawable.runtime_logo;

	private DrawableIds() {
	}
}

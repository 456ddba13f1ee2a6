/*
 * Gives launcher-side names to the generated R.string ids of the app's resource package, so
 * launcher code refers to these constants instead of to R directly. R is imported from the app's
 * own package, not the launcher's, so each id follows the resources that package ships. An id is
 * only a reference, and its text is read through a Context.
 */
package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_1600.R;

/**
 * The launcher's names for the app's string resources.
 */
public final class StringIds {

	/**
	 * This is the only constant whose name differs from its resource name, which is ggee_AppId.
	 */
	public static final int DEFAULT_APP_ID = R.string.ggee_AppId;
	/**
	 * The upper-case names from EXIT to MSG_SD_UNMOUNTED mirror upper-case resource names, and
	 * every later name copies its resource name exactly, so renaming a resource means renaming its
	 * constant here too.
	 */
	public static final int EXIT = R.string.EXIT;
	public static final int MENU_EDIT = R.string.MENU_EDIT;
	public static final int MENU_INFO = R.string.MENU_INFO;
	public static final int MENU_LICENSE = R.string.MENU_LICENSE;
	public static final int MENU_MYPAGE = R.string.MENU_MYPAGE;
	public static final int MENU_RES_CHECK = R.string.MENU_RES_CHECK;
	public static final int MENU_REVIEW = R.string.MENU_REVIEW;
	public static final int MENU_VERSION = R.string.MENU_VERSION;
	public static final int MSG_DATE_ERROR = R.string.MSG_DATE_ERROR;
	public static final int MSG_SD_SHARED = R.string.MSG_SD_SHARED;
	public static final int MSG_SD_UNMOUNTED = R.string.MSG_SD_UNMOUNTED;
	public static final int back_key_notice = R.string.back_key_notice;
	public static final int buttonCancel = R.string.buttonCancel;
	public static final int buttonOk = R.string.buttonOk;
	public static final int closeButtonLabel = R.string.closeButtonLabel;
	public static final int confirmClearCache = R.string.confirmClearCache;
	public static final int confirmExit = R.string.confirmExit;
	public static final int confirmPrivacyPolicy = R.string.confirmPrivacyPolicy;
	public static final int confirmProgramAction = R.string.confirmProgramAction;
	public static final int menuClearCache = R.string.menuClearCache;
	public static final int menuExit = R.string.menuExit;
	public static final int menuHelp = R.string.menuHelp;
	public static final int menuLicense = R.string.menuLicense;
	public static final int menuMore = R.string.menuMore;
	public static final int menuPrivacyPolicy = R.string.menuPrivacyPolicy;
	public static final int menuProgramAction = R.string.menuProgramAction;
	public static final int menuRelaunch = R.string.menuRelaunch;
	public static final int menuReturnToGame = R.string.menuReturnToGame;
	public static final int menuSetting = R.string.menuSetting;
	public static final int settings_title = R.string.settings_title;
	public static final int share_message = R.string.share_message;
	public static final int share_search = R.string.share_search;
	public static final int share_subject = R.string.share_subject;
	public static final int share_tag = R.string.share_tag;
	public static final int share_title = R.string.share_title;
	public static final int showMoreButtonLabel = R.string.showMoreButtonLabel;
	public static final int trial_minutes = R.string.trial_minutes;
	public static final int trial_seconds = R.string.trial_seconds;
	public static final int trial_start = R.string.trial_start;
	public static final int trial_timeout = R.string.trial_timeout;
	public static final int versionDialogButtonLabel = R.string.versionDialogButtonLabel;
	public static final int versionUpMessage = R.string.versionUpMessage;

	/**
	 * The private constructor keeps this constants holder from being instantiated.
	 */
	private StringIds() {
	}
}

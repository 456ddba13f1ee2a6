package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.WindowManager;

import com.norratro.ticket.avatar.AvatarActivity;
import com.norratro.ticket.avatar.InstallActivity;
import com.norratro.ticket.launcher.LauncherUtil;
import com.norratro.utils.FileUtils;
import com.norratro.utils.android.Logger;

/**
 * The settings of the running game, from the launch intent's extras and the game's config.xml
 * (rootdirectory/appid/config.xml). The display tags of config.xml (orientation, fixedsize,
 * aspect, fullscreen, debug) are given way to by an extra of the same name; screenshot and jacket
 * come from config.xml alone.
 */
public final class AppConfig {
	private static final AppConfig INSTANCE = new AppConfig();

	private String appId = "";
	private String appName = "";
	private String rootDirectory = "";
	private String libraryDirectory = "";
	private String cacheDirectory = "";
	private String[] launchArguments = new String[0];
	private String playType = "";
	private String orientation = "landscape";
	private String fixedSize = "";
	private String aspect = "";
	private String jacketType = "";
	private boolean fullScreen = false;
	private boolean debugOption = false;
	private boolean resCheckMode = false;
	private boolean screenshotEnabled = false;
	private boolean avatarPlatform = false;
	private boolean minView = false;
	private boolean running = false;
	private int[] resolution = new int[] { 0, 0 };

	private AppConfig() {
	}

	public static AppConfig getInstance() {
		return INSTANCE;
	}

	/**
	 * Takes the settings of the game that the intent launches.
	 */
	public final void init(Activity activity, Intent intent) {
		appId = intent.getStringExtra("appid");
		if (appId == null) {
			appId = activity.getString(StringIds.DEFAULT_APP_ID);
		}
		rootDirectory = intent.getStringExtra("rootdirectory");
		if (rootDirectory == null) {
			rootDirectory = LauncherUtil.getRootDir(activity);
		}
		launchArguments = intent.getStringArrayExtra("arguments");
		if (launchArguments == null) {
			launchArguments = new String[0];
		}
		playType = intent.getStringExtra("playtype");
		if (playType == null) {
			playType = "";
		}
		appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
		libraryDirectory = activity.getApplicationInfo().dataDir + "/lib";
		cacheDirectory = activity.getCacheDir().getAbsolutePath();
		avatarPlatform = (activity instanceof AvatarActivity) || (activity instanceof InstallActivity);

		String config = rootDirectory + "/" + appId + "/config.xml";
		orientation = readValue(intent, config, "orientation", "landscape");
		fixedSize = readValue(intent, config, "fixedsize", "");
		aspect = readValue(intent, config, "aspect", "");
		fullScreen = "true".equals(readValue(intent, config, "fullscreen", "false"));
		debugOption = "true".equals(readValue(intent, config, "debug", "false"));
		resCheckMode = intent.getBooleanExtra("reschk", false);
		screenshotEnabled = "true".equals(FileUtils.readXmlText(config, "screenshot"));
		jacketType = FileUtils.readXmlText(config, "jacket");
		if (jacketType == null) {
			jacketType = "";
		}
		minView = false;
		running = true;
		Logger.logDebug("AppConfig appid:" + appId + " root:" + rootDirectory + " playtype:" + playType
				+ " orientation:" + orientation + " fixedsize:" + fixedSize + " aspect:" + aspect);
	}

	private static String readValue(Intent intent, String config, String name, String defaultValue) {
		String value = intent.getStringExtra(name);
		if (value == null) {
			value = FileUtils.readXmlText(config, name);
		}
		return (value == null) ? defaultValue : value.trim();
	}

	/**
	 * Works out the size the game has on the display.
	 * @param top height taken at the top besides the status bar
	 * @param statusBarSize height of the status bar
	 * @param orientation the game's Configuration orientation
	 * @param browserMode whether the game runs in browser mode
	 */
	public final void setupScreen(Context context, int top, int statusBarSize, int orientation, boolean browserMode) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		resolution = new int[] { display.getWidth(), display.getHeight() - statusBarSize - top };
		Logger.logDebug("setupScreen orientation:" + orientation + " resolution:" + resolution[0] + "x" + resolution[1]);
	}

	/** @return width and height of the game on the display */
	public final int[] getResolution() {
		return resolution;
	}

	/** @param minView true when the game shows no status bar */
	public final void setMinView(boolean minView) {
		this.minView = minView;
	}

	public final void setRunning(boolean running) {
		this.running = running;
	}

	/** @return true once the game has ended or handed over */
	public final boolean isSuspended() {
		return !running;
	}

	public final String getAppId() {
		return appId;
	}

	public final String getAppName() {
		return appName;
	}

	/** @return the folder of the games' data (no "/" at the end) */
	public final String getAppsDir() {
		return rootDirectory;
	}

	public final String getRootDirectory() {
		return rootDirectory;
	}

	public final String getDataDirectory() {
		return rootDirectory;
	}

	/** @return the game's folder name in the data directory */
	public final String getAppDirectoryName() {
		return appId;
	}

	public final String getLibraryDirectory() {
		return libraryDirectory;
	}

	public final String[] getLaunchArguments() {
		return launchArguments;
	}

	public final boolean getDebugOption() {
		return debugOption;
	}

	/** @return "portrait" or "landscape" */
	public final String getOrientation() {
		return orientation;
	}

	/** @return "WIDTHxHEIGHT" of the fixed surface, or "" */
	public final String getFixedSize() {
		return fixedSize;
	}

	/** @return how a fixed size is drawn: "fixed", "original", "width_fixed", else the whole display */
	public final String getAspect() {
		return aspect;
	}

	/** @return the jacket type; "" when the game has no jacket */
	public final String getJacketType() {
		return jacketType;
	}

	public final String getMarketDataPath() {
		return rootDirectory + "/" + appId;
	}

	public final String getMarketSavePath() {
		return rootDirectory + "/" + appId + "/save";
	}

	public final String getMarketCachePath() {
		return cacheDirectory;
	}

	public final boolean isAvatarPlatform() {
		return avatarPlatform;
	}

	/** This app runs its own games: it is neither the browser nor the market runtime. */
	public final boolean isBrowserMode() {
		return false;
	}

	/** This app runs its own games: it is neither the browser nor the market runtime. */
	public final boolean isMarketMode() {
		return false;
	}

	/** @return true for a game launched from the manager, which the launcher checks itself */
	public final boolean isCheckMode() {
		return isLaunchedFromManager();
	}

	public final boolean isLaunchedFromManager() {
		return "manager".equals(playType);
	}

	public final boolean isFullScreen() {
		return fullScreen || minView;
	}

	public final boolean isResCheckMode() {
		return resCheckMode;
	}

	public final boolean isScreenshotEnabled() {
		return screenshotEnabled;
	}
}

package com.galsanix.vividruntime.launcher;

import android.content.Context;

import com.norratro.ticket.launcher.LauncherUtil;
import com.norratro.utils.FileUtils;
import com.norratro.utils.android.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The games whose data is installed: a game is installed in a root folder when
 * root/appId/config.xml is there; its version is the build attribute of that file's application
 * tag. The root folders are the game data folder and the RuntimeApps folder.
 */
public final class PackageUtil {
	private static final Map<String, AppInfo> installedApps = new HashMap<String, AppInfo>();
	private static boolean loaded = false;

	private PackageUtil() {
	}

	/**
	 * Reads the list of installed games anew.
	 */
	public static synchronized void loadInstalledApps(Context context) {
		// Emptied first, so games removed since the last load drop out of the list.
		installedApps.clear();
		String[] roots = getRoots(context);
		// Roots are read last to first, so when both hold the same id, the game data folder's
		// entry overwrites the RuntimeApps one, as in getInstalledInfo.
		for (int i = roots.length - 1; i >= 0; i--) {
			String[] names = new File(roots[i]).list();
			// list() gives null for a missing or unreadable folder; that root is skipped.
			if (names == null) {
				continue;
			}
			for (String name : names) {
				AppInfo info = readAppInfo(roots[i], name);
				if (info != null) {
					installedApps.put(name, info);
				}
			}
		}
		loaded = true;
		Logger.logDebug("installed apps:" + installedApps.keySet());
	}

	/**
	 * @return the installed game, or null when its data is not installed
	 */
	public static synchronized AppInfo getAppInfo(Context context, String appId) {
		// The first call loads the list.
		if (!loaded) {
			loadInstalledApps(context);
		}
		// A cached entry is not checked against the disk until the next load; a miss is looked up
		// on disk and kept if found.
		AppInfo info = installedApps.get(appId);
		if (info == null) {
			info = getInstalledInfo(context, appId);
			if (info != null) {
				installedApps.put(appId, info);
			}
		}
		return info;
	}

	public static boolean isInstalled(Context context, String appId) {
		return getInstalledInfo(context, appId) != null;
	}

	public static boolean isInstalledIn(Context context, String appId, String rootDir) {
		return readAppInfo(rootDir, appId) != null;
	}

	/**
	 * @return the game as it is on disk now, or null when its data is not installed
	 */
	public static AppInfo getInstalledInfo(Context context, String appId) {
		// First root wins: the game data folder, then RuntimeApps.
		for (String root : getRoots(context)) {
			AppInfo info = readAppInfo(root, appId);
			if (info != null) {
				return info;
			}
		}
		return null;
	}

	private static String[] getRoots(Context context) {
		return new String[] { LauncherUtil.getRootDir(context), LaunchGameManager.getRuntimeAppsDirectory() };
	}

	/**
	 * A null id is never installed.
	 */
	private static AppInfo readAppInfo(String rootDir, String appId) {
		if (appId == null) {
			return null;
		}
		// For example, root "/data" and id "123" give "/data/123/config.xml".
		String config = rootDir + "/" + appId + "/config.xml";
		if (!new File(config).isFile()) {
			return null;
		}
		return new AppInfo(appId, FileUtils.readXmlAttribute(config, "application", "build"));
	}
}

package com.galsanix.vividruntime.launcher;

/**
 * An installed game: the app id it is launched by and the build of its data.
 */
public final class AppInfo {
	/** app id to launch */
	public final String apkName;
	/** the build attribute of the game's config.xml */
	public final String version;

	AppInfo(String apkName, String version) {
		this.apkName = apkName;
		this.version = version;
	}
}

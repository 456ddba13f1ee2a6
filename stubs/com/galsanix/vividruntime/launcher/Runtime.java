package com.galsanix.vividruntime.launcher;

import android.view.Surface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the native VIVID engine, which is not part of this project.
 * It records the launch, surface, focus, headset and touch calls it gets, answers a screenshot with a
 * frame of the last surface size, and verifies and installs a library or game-data package
 * (a zip file) by its files.
 */
public final class Runtime {
	private static final List<String> calls = new ArrayList<String>();
	private static int surfaceWidth = 0;
	private static int surfaceHeight = 0;

	private Runtime() {
	}

	/** The calls received so far, oldest first, e.g. "surfaceChanged 480x320". */
	public static synchronized List<String> getCalls() {
		return new ArrayList<String>(calls);
	}

	private static synchronized void record(String call) {
		calls.add(call);
	}

	public static void launch(int sdk, Surface surface, String libraryDir, String sourceDir,
			String appName, String appId, int params, String flags, String[] arguments) {
		record("launch " + appName + " " + appId + " lib=" + libraryDir + " params=" + params
				+ " flags=" + flags + " args=" + Arrays.toString(arguments));
	}

	public static void marketlaunch(int sdk, Surface surface, String libraryDir, String sourceDir,
			String appName, String appId, String exe, String dataPath, String savePath,
			String cachePath, int params, String flags, String[] arguments) {
		record("marketlaunch " + appName + " " + appId + " exe=" + exe + " data=" + dataPath
				+ " save=" + savePath + " cache=" + cachePath + " params=" + params
				+ " flags=" + flags + " args=" + Arrays.toString(arguments));
	}

	public static synchronized void surfaceChanged(int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		record("surfaceChanged " + width + "x" + height);
	}

	public static void surfaceDestroyed() {
		record("surfaceDestroyed");
	}

	public static void focusChanged(boolean hasFocus) {
		record("focusChanged " + hasFocus);
	}

	public static void headsetChanged(boolean plugged) {
		record("headset " + plugged);
	}

	/** A touch in surface coordinates; action is MotionEvent's action. */
	public static void touch(int action, int x, int y) {
		record("touch " + action + " " + x + "," + y);
	}

	/**
	 * Fills data with one frame (opaque grey) when its length is that of the last surface size.
	 * @return false when no surface of that size was given
	 */
	public static synchronized boolean waitScreenshot(int timeoutMs, int[] data, int length) {
		record("waitScreenshot " + length);
		if (length <= 0 || length != surfaceWidth * surfaceHeight || data.length < length) {
			return false;
		}
		Arrays.fill(data, 0, length, 0xFF808080);
		return true;
	}

	/**
	 * @return 0 when rootDir/appId/name exists, else 1
	 */
	public static int verify(String rootDir, String appId, String serverUrl, String name, String option) {
		int ret = new File(rootDir + "/" + appId + "/" + name).exists() ? 0 : 1;
		record("verify " + appId + "/" + name + " " + ret);
		return ret;
	}

	/**
	 * Unzips packagePath into rootDir/appId/.
	 * @return 0 when done, 1 when the package is missing or not a readable zip
	 */
	public static int install(String rootDir, String appId, String option, String packagePath,
			String a, String b) {
		int ret = unzip(packagePath, new File(rootDir + "/" + appId)) ? 0 : 1;
		record("install " + appId + " " + packagePath + " " + ret);
		return ret;
	}

	private static boolean unzip(String packagePath, File dest) {
		File src = new File(packagePath);
		if (!src.isFile()) {
			return false;
		}
		ZipInputStream zin = null;
		try {
			zin = new ZipInputStream(new FileInputStream(src));
			byte[] buf = new byte[8192];
			int count = 0;
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File out = new File(dest, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					out.getParentFile().mkdirs();
					OutputStream os = new FileOutputStream(out);
					try {
						int n;
						while ((n = zin.read(buf)) > 0) {
							os.write(buf, 0, n);
						}
					} finally {
						os.close();
					}
				}
				count++;
			}
			return count > 0;
		} catch (Exception e) {
			return false;
		} finally {
			if (zin != null) {
				try {
					zin.close();
				} catch (Exception e) {
				}
			}
		}
	}
}

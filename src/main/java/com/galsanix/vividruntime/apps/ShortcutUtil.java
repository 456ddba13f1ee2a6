/*
 * Adds and removes home screen shortcuts for runtime apps by broadcasting the launcher's
 * INSTALL_SHORTCUT and UNINSTALL_SHORTCUT intents. Each shortcut wraps an ACTION_MAIN intent for
 * IntentReceiverActivity that carries the app id as the "appid" extra. When adding, the icon is
 * read from a file and scaled to a square whose side depends on screen density. Both broadcasts
 * are skipped when ShareUrlBuilder.isShortcutDisabled returns true, and both methods return 0 in
 * every case.
 */
package com.galsanix.vividruntime.apps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.galsanix.vividruntime.launcher.IntentReceiverActivity;
import com.norratro.core.ShareUrlBuilder;

import java.io.File;
import java.io.FileInputStream;

public final class ShortcutUtil {
	/**
	 * ショートカット登録
	 * 
	 * @param context
	 * @param appid
	 *            ショートカットのappid
	 * @param title
	 *            ショートカットのタイトル
	 * @param iconfile
	 *            アイコンファイルのパス
	 */
	public static int addShortcut(Context context, String appid, String title,
			String iconfile) {
		int ret = 0;
		if (ShareUrlBuilder.isShortcutDisabled(context)) {
			return ret;
		}

		// ベース名称からパスを生成
		iconfile = iconfile.replace(
				"/res",
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/RuntimeApps");
		int icon = 48;

		// アイコンサイズの選択
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float density = metrics.density;
		// Density is raised to at least 1.5, so the icon is at least 72 px; at density 3.0 it is
		// 144 px.
		if (density < 1.5f) {
			density = 1.5f;
		}

		// アイコンサイズ計算
		icon = (int) (density * icon);
		Bitmap bitmap = loadScaledBitmap(iconfile, icon);

		// ショートカット生成
		if (null != bitmap) {
			Intent intent = createShortcutIntent(context, appid, title, bitmap);
			if (intent != null) {
				context.sendBroadcast(intent);
			}
		}
		return ret;
	}

	/**
	 * ショートカット登録
	 * 
	 * @param context
	 * @param appid
	 * @param title
	 * @param bitmap
	 */
	public static Intent createShortcutIntent(Context context, String appid,
			String title, Bitmap bitmap) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName(context.getPackageName(),
				IntentReceiverActivity.class.getName());
		intent.putExtra("appid", appid);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent launch = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		launch.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		launch.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
		launch.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		return launch;
	}

	public static int removeShortcut(Context context, String appid,
			String title) {
		int ret = 0;
		try {
			if (ShareUrlBuilder.isShortcutDisabled(context)) {
				return ret;
			}
			// This builds the same inner intent and name as createShortcutIntent, which is how the
			// launcher matches the shortcut to remove.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName(context.getPackageName(),
					IntentReceiverActivity.class.getName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("appid", appid);
			Intent launch = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
			launch.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			launch.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
			launch.putExtra("duplicate", true);
			context.sendBroadcast(launch);
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 指定したサイズのBitmap取得
	 * 
	 * @param pathName
	 *            ファイルパス
	 * @param size
	 *            指定サイズ
	 * @return Bitmap
	 */
	private static Bitmap loadScaledBitmap(final String pathName, final int size) {
		Bitmap btmap = null;
		FileInputStream fis = null;
		try {
			File file = new File(pathName);
			if (!file.isFile()) {
				return null;
			}

			fis = new FileInputStream(file);
			Bitmap decodeFileBitmap = BitmapFactory.decodeStream(fis);
			int sizeX = decodeFileBitmap.getWidth();
			int sizeY = decodeFileBitmap.getHeight();

			Matrix mtx = new Matrix();
			// Width and height are scaled separately to size, so a non-square image is stretched
			// into a square.
			mtx.postScale((float) size / sizeX, (float) size / sizeY);
			btmap = Bitmap.createBitmap(decodeFileBitmap, 0, 0, sizeX, sizeY,
					mtx, true);
		} catch (Exception e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		// Stays null after any failure, including a stream that does not decode to a bitmap.
		return btmap;
	}
}

/*
 * Finds the class name of this package's launcher activity by asking the package manager for
 * MAIN/LAUNCHER activities restricted to the package.
 */
package com.norratro.utils.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * このパッケージのメインアクティビティ名を求めます。<br>
 * 
 */
public final class ActivityNameResolver {

	private ActivityNameResolver() {
	}

	/**
	 * @param context コンテキスト
	 * @return MAIN/LAUNCHER のアクティビティのクラス名。無ければ null
	 */
	public static String getMainActivityName(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(context.getPackageName());
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		for (ResolveInfo info : list) {
			// The package name is checked again on each result, and the first match is returned.
			if (context.getPackageName().equals(info.activityInfo.packageName)) {
				return info.activityInfo.name;
			}
		}
		return null;
	}
}

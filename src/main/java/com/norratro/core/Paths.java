package com.norratro.core;

import android.os.Environment;

/**
 * 로컬 데이터 경로.
 */
public final class Paths {

	/** 티켓 로더의 데이터 폴더 (RuntimeApps/&lt;이름&gt;/data). */
	public static String dataDir = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/RuntimeApps/" + ShareUrlBuilder.getInstance().getRuntimeAppsName() + "/data";

	/**
	 * Not instantiable. dataDir is computed once at class load from the ticket prefix, so a later
	 * prefix change does not move it.
	 */
	private Paths() {
	}
}

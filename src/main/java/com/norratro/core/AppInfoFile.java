package com.norratro.core;

/**
 * 서버의 application.getInfo 응답을 보관하는 파일.
 */
public final class AppInfoFile {

	private AppInfoFile() {
	}

	/**
	 * @return 데이터 폴더 아래 "info/&lt;applicationId&gt;.json"
	 */
	public static String getPath() {
		// The file name follows getApplicationId, so an avatar app id takes the place of this
		// app's id.
		return Paths.dataDir + "/info/" + ConfigReader.getInstance().getApplicationId() + ".json";
	}
}

package com.norratro.core;

/**
 * 리소스 서버의 기준 URL (스토어 호스트).
 */
public final class ResourcePaths {

	/**
	 * Read once at class load, so a later change of ggee.server is not seen here.
	 */
	public static String baseUrl = ConfigReader.getInstance().getUrl(ConfigReader.URL_STORE);

	private ResourcePaths() {
	}
}

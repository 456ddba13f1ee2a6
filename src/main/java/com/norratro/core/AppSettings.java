package com.norratro.core;

/**
 * 웹 페이지의 기준 URL.
 */
public final class AppSettings {

	private static final AppSettings instance = new AppSettings();

	private AppSettings() {
	}

	public static AppSettings get() {
		return instance;
	}

	/**
	 * 기본 호스트(0)가 아니면 대체 호스트(1)를 쓴다.
	 */
	public String getBaseUrl() {
		ConfigReader reader = ConfigReader.getInstance();
		// True picks index 0 (URL_AP), false picks 1 (URL_AP_ALT). Both go through getUrl, so the
		// ggee.server property still applies.
		return reader.getUrl(reader.getConfig().isPrimaryHost() ? ConfigReader.URL_AP : ConfigReader.URL_AP_ALT);
	}
}

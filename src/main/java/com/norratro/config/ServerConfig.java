/*
 * Holds the library server's base URL, which ConfigReader computes once, at class initialization.
 */
package com.norratro.config;

import com.norratro.core.ConfigReader;

/**
 * 라이브러리 서버 (G 호스트).
 */
public final class ServerConfig {

	public static final String BASE_URL = ConfigReader.getInstance().getUrl(ConfigReader.URL_G);

	private ServerConfig() {
	}
}

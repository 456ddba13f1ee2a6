/*
 * Reads the API URL from the current config on every call, with no caching.
 */
package com.norratro.config;

import com.norratro.core.ConfigReader;

/**
 * API URL.
 */
public final class ServerUrls {

	private ServerUrls() {
	}

	public static String getApiUrl() {
		return ConfigReader.getInstance().getConfig().getApiUrl();
	}
}

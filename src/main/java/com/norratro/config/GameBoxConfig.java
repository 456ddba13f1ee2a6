package com.norratro.config;

import android.content.Context;

import com.norratro.core.ConfigReader;
import com.norratro.core.HostManager;

/**
 * 게임박스 배포용 설정.
 */
public final class GameBoxConfig extends DefaultConfig {

	@Override
	public final int getConfigId() {
		// Each config subclass returns its own distinct id; the others here use 0, 1, 2 and 10.
		return 4;
	}

	@Override
	public final boolean isDebugMode() { return true; }

	@Override
	public final String getAppUrl(Context context, String appId) {
		// The app id is inserted verbatim with no encoding, and the result always ends in a slash.
		return "http://studio.example/gamebox/app/" + appId + "/";
	}

	@Override
	public final String getInstallUrl(String gg, String version) {
		return "http://ap.publisher.example/st/install/?mkt=3";
	}

	@Override
	public final boolean isRegionAllowed() {
		return true;
	}

	@Override
	public final String getSupportEmail() {
		return "notice@mail.example";
	}

	@Override
	public final String getApiUrl() {
		// Unlike the base class, this builds a real API URL from HostManager endpoint 2 rather
		// than logging and returning "".
		return HostManager.getInstance().getApiEndPoint(ConfigReader.URL_API) + "app/1.0.0/api";
	}
}

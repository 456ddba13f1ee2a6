/*
 * Specializes the Google Play ticket configuration for Korea with id 10. It allows region access,
 * sends installs to a market search, and uses "kg" in the ticket key and prefix. Everything it
 * does not override, including buildSessionParams and the API URL, comes from AmTicketConfig.
 */
package com.norratro.config;

import com.norratro.core.AppSettings;

/**
 * 한국 배포용 티켓 설정.
 */
public final class KoreaTicketConfig extends AmTicketConfig {

	//////////////////////
	// Config Constants //
	//////////////////////

	@Override
	public final int getConfigId() {
		return 10;
	}

	@Override
	public final boolean isRegionAllowed() {
		return true;
	}

	@Override
	public final String getInstallUrl(String gg, String version) {
    	return "market://search?q=Example+Publisher%2C+inc.&c=apps";
	}

	@Override
	public final String getSupportEmail() {
		return "notice@mail.example";
	}

	@Override
	public final String[] getTicketUrls() {
		// The single ticket URL is the bare AppSettings base URL, not an API endpoint path as in
		// the parent class.
		return new String[] {AppSettings.get().getBaseUrl()};
	}

	@Override
	public final String getTicketKey() {
		return "kg";
	}

	@Override
	public final String getGamecenterClass() {
		return "com.norratro.gamecenterkr com.norratro.gamecenteram.GGeeGamecenter";
	}

	@Override
	public final String getTicketPrefix() {
		return "ggee-ticket-kg";
	}
}

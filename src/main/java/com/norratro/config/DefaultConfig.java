/*
 * Provides fallback configuration with id 0. Most ticket and account getters log a "not support"
 * error through Logger and then return an empty string, false or null, so a caller gets a log line
 * rather than an exception. Only the app URL, ticket prefix, config id and a few flags return real
 * values. GameBoxConfig extends this class and overrides several of its non-final getters.
 */
package com.norratro.config;

import android.content.Context;
import android.content.Intent;

import com.norratro.utils.android.Logger;

/**
 * 디폴트 설정
 */
public class DefaultConfig extends AbstractConfig {
	@Override
	public int getConfigId() {
		return 0;
	}

	@Override
	public boolean isDebugMode() {
		return false;
	}

	@Override
	public String getAppUrl(Context context, String appId) {
		return "http://publisher.example/app/" + appId + "/";
	}

	@Override
    public final String buildSessionParams(Intent intent, String baseDir) {
		Logger.logError("******************* not support *****************");
		// Returns null, unlike most of the unsupported getters here, which return "". A caller
		// must null-check the result before concatenating or parsing it.
		return null;
    }

	@Override
	public final boolean isStoreEnabled() {
		return true;
	}

	@Override
	public boolean isRegionAllowed() {
		return false;
	}

	@Override
	public String getSupportEmail() {
		return "";
	}

	@Override
	public final boolean isLegacyMode() {
		return false;
	}

	@Override
	public final boolean hasAccountLink() {
		return false;
	}

	@Override
	public String getInstallUrl(String gg, String version) {
		Logger.logError("******************* not support *****************");
		return "";
	}

	@Override
	public final String getStoreName() {
		Logger.logError("******************* not support *****************");
		return "";
	}

	@Override
	public final String[] getTicketUrls() {
		Logger.logError("******************* not support *****************");
		// This also returns null rather than an empty array, so a caller that iterates the result
		// needs a null check first.
		return null;
	}

	@Override
	public String getApiUrl() {
		Logger.logError("******************* not support *****************");
		return "";
	}

	@Override
	public final String getSignInUrl() {
		Logger.logError("******************* not support *****************");
		return "";
	}

	@Override
	public final String getAccountUrl() {
		Logger.logError("******************* not support *****************");
		return "";
	}

	@Override
	public final String getTicketKey() {
		Logger.logError("******************* not support *****************");
		return "";
	}

	@Override
	public final String getGamecenterClass() {
		Logger.logError("******************* not support *****************");
		return "";
	}

	@Override
	public final String getTicketPrefix() {
		// One of the few ticket getters that returns a real value and does not log.
		return "gmogame";
	}

	@Override
	public final String getUpdateInfoUrl() {
		Logger.logError("******************* not support *****************");
		return "";
	}

	@Override
	public final boolean isTicketLoader() {
		Logger.logError("******************* not support *****************");
		// Returns false after logging, so a caller cannot tell an unsupported query apart from a
		// real "no".
		return false;
	}

	@Override
	public final boolean isPrimaryHost() {
		Logger.logError("******************* not support *****************");
		return false;
	}

	@Override
	public final boolean isSecureLink() {
		Logger.logError("******************* not support *****************");
		return false;
	}

	@Override
	public final boolean isAutoLogin() {
		Logger.logError("******************* not support *****************");
		return false;
	}
}

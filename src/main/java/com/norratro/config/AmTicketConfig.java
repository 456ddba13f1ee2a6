/*
 * Supplies the Google Play ticket configuration with id 1. Store and install URLs are fixed
 * strings, API and ticket endpoints are resolved through HostManager, web page URLs are built on
 * the AppSettings base URL, and the feature flags are constants. buildSessionParams reads saved
 * credentials from a TicketStore rooted at the given directory and turns them into a query
 * fragment. KoreaTicketConfig extends this class and overrides several of its non-final values.
 */
package com.norratro.config;

import android.content.Context;
import android.content.Intent;

import com.norratro.core.AppSettings;
import com.norratro.core.ConfigReader;
import com.norratro.core.HostManager;
import com.norratro.utils.service.TicketStore;

/**
 * AM(Android Market) 티켓 라이브러리 설정
 */
public class AmTicketConfig extends AbstractConfig {

	//////////////////////
	// Config Constants //
	//////////////////////

	@Override
	public int getConfigId() {
		return 1;
	}

	@Override
	public final String getAppUrl(Context context, String appId) {
		// The appId argument is ignored, so the link always points at the running app's own
		// package taken from the Context.
		return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
	}

	@Override
    public final String buildSessionParams(Intent intent, String baseDir) {
		String base = "";
		TicketStore ts = new TicketStore(baseDir);

		String sessionId = ts.loadEncrypted("lsik", TicketStore.getKey(), true);
		String email = ts.loadEncrypted("email", "<STORAGE_KEY>", true);
		if (0 < sessionId.length()) {
			base = "sessionId=" + sessionId;
		} else {
			if (0 < email.length()) {
				base = "email=" + email;
			}
		}

		return base;
    }

	@Override
	public String getInstallUrl(String gg, String version) {
    	return "http://ap.publisher.example/st/am/install/";
	}

	@Override
	public boolean isRegionAllowed() {
		return false;
	}

	@Override
	public String getSupportEmail() {
		return "push@mail.example";
	}

	@Override
	public final boolean isStoreEnabled() {
		return true;
	}

	@Override
	public final boolean isLegacyMode() {
		return false;
	}

	@Override
	public final boolean isDebugMode() {
		return false;
	}

	@Override
	public final boolean hasAccountLink() {
		return false;
	}

	@Override
	public final String getStoreName() {
		return "Google Play";
	}

	@Override
	public String[] getTicketUrls() {
		String endPoint = HostManager.getInstance().getApiEndPoint(ConfigReader.URL_API);
		// Returns a single ticket URL under the API endpoint with path version 1.0.0, while
		// getApiUrl below uses 1.0.1 on the same endpoint.
		return new String[] { endPoint + "app/am/1.0.0/" };
	}

	@Override
	public final String getApiUrl() {
		return HostManager.getInstance().getApiEndPoint(ConfigReader.URL_API) + "app/am/1.0.1/";
	}

	@Override
	public final String getSignInUrl() {
		return AppSettings.get().getBaseUrl() + "view/ticket/gateway.html";
	}

	@Override
	public final String getAccountUrl() {
		return AppSettings.get().getBaseUrl() + "view/ticket/accountTop.html";
	}

	@Override
	public String getTicketKey() {
		return "ticketloader";
	}

	@Override
	public String getGamecenterClass() {
		// The value holds two names separated by a space, a package name followed by a fully
		// qualified class name.
		return "com.norratro.gamecenteram com.norratro.gamecenteram.GGeeGamecenter";
	}

	@Override
	public String getTicketPrefix() {
		return "ggee-ticket";
	}

	@Override
	public final boolean isTicketLoader() {
		return false;
	}

	@Override
	public final boolean isPrimaryHost() {
		return false;
	}

	@Override
	public final boolean isSecureLink() {
		return false;
	}

	@Override
	public final String getUpdateInfoUrl() {
		return AppSettings.get().getBaseUrl() + "api/ticket/application.getUpdateInfo";
	}

	@Override
	public final boolean isAutoLogin() {
		return false;
	}
}

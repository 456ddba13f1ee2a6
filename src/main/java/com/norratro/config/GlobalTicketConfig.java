/*
 * Supplies the global ticket configuration with id 2. It mirrors AmTicketConfig but uses
 * gs-versioned API paths, adds an extra ticket_type=am parameter, and turns on the ticket loader
 * and secure link flags. Its core is buildSessionParams, which builds an '&'-joined query
 * fragment. The fragment starts with a stored session id, then adds either the email and password
 * from a VIEW deep link's query, or the stored email and member code when any other intent opened
 * the app.
 */
package com.norratro.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norratro.core.AppSettings;
import com.norratro.core.ConfigReader;
import com.norratro.core.HostManager;
import com.norratro.utils.service.TicketStore;

/**
 * Global 배포 티켓 설정
 */
public class GlobalTicketConfig extends AbstractConfig {

	//////////////////////
	// Config Constants //
	//////////////////////

	@Override
	public int getConfigId() {
		return 2;
	}

	@Override
	public String getAppUrl(Context context, String appId) {
		// Ignores appId and links to this app's own package on Google Play.
		return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
	}

	@Override
    public final String buildSessionParams(Intent intent, String baseDir) {
		String base = "";
		TicketStore ts = new TicketStore(baseDir);
		String sessionId = ts.loadEncrypted("lsik", TicketStore.getKey(), true);
		if (0 < sessionId.length()) {
			base = "sessionId=" + sessionId;
		}

		// A VIEW action takes the deep-link branch. Any other action, including a null one, falls
		// through to the stored-credential branch below, because equals on the literal returns
		// false for null.
		if ("android.intent.action.VIEW".equals(intent.getAction())) {
			// ディープリンクより遷移
			Uri data = intent.getData();
			String query = data.getQuery();
			// Without a query string no link parameters are added, leaving only the session id, if
			// there is one. Link values are decoded by getQueryParameter and then re-encoded by
			// Uri.encode. For example, ?id=a%2Bb decodes to "a+b" and is written back as
			// email=a%2Bb.
			if (query != null) {
				String linkEmail = data.getQueryParameter("id");
				String linkPassword = data.getQueryParameter("p");
				if (linkEmail != null) {
					// Each append adds '&' only when base already holds something. With session id
					// "s" and link email "e" the result is "sessionId=s&email=e", and with nothing
					// saved or linked it stays "".
					if (0 < base.length()) {
						base += "&";
					}
					base += "email=" + Uri.encode(linkEmail);
				}
				if (linkPassword != null) {
					if (0 < base.length()) {
						base += "&";
					}
					base += "password=" + Uri.encode(linkPassword);
				}
			}
		}
		else {
			// ゲームより遷移
			String email = ts.loadEncrypted("email", "<STORAGE_KEY>", true);
			// The stored email and member code are appended in that order after the session id,
			// each one only when it is non-empty, using the same '&' rule.
			String memberCode = ts.loadEncrypted("member_code", "<STORAGE_KEY>", true);
			if (0 < email.length()) {
				if (0 < base.length()) {
					base += "&";
				}
				base += "email=" + email;
			}
			if (0 < memberCode.length()) {
				if (0 < base.length()) {
					base += "&";
				}
				base += "member_code=" + memberCode;
			}
		}

		return base;
    }

	@Override
	public final boolean isDebugMode() {
		return false;
	}

	@Override
	public String getInstallUrl(String gg, String version) {
    	return "http://studio.example/global/view/top/index.html";
	}

	@Override
	public final boolean isRegionAllowed() {
		return false;
	}

	@Override
	public String getSupportEmail() {
		return "push.g@mail.example";
	}

	@Override
	public boolean isStoreEnabled() {
		return true;
	}

	@Override
	public boolean isLegacyMode() {
		return false;
	}

	@Override
	public boolean hasAccountLink() {
		return false;
	}

	@Override
	public final boolean isSecureLink() {
		return true;
	}

	@Override
	public String getStoreName() {
		return "Google Play";
	}

	@Override
	public final String[] getTicketUrls() {
		String endPoint = HostManager.getInstance().getEndPoint(ConfigReader.URL_API);
		// Uses getEndPoint(URL_API), while AmTicketConfig uses getApiEndPoint(URL_API) for its ticket URL.
		return new String[] { endPoint + "app/gs/1.0.0/" };
	}

	@Override
	public String getExtraParams() {
		// Replaces the empty default inherited from AbstractConfig with a fixed ticket type
		// parameter.
		return "ticket_type=am";
	}

	@Override
	public final String getApiUrl() {
		return HostManager.getInstance().getApiEndPoint(ConfigReader.URL_API) + "app/gs/1.0.0/";
	}

	@Override
	public final String getSignInUrl() {
		return AppSettings.get().getBaseUrl() + "view/ticket/signIn.html";
	}

	@Override
	public final String getAccountUrl() {
		return AppSettings.get().getBaseUrl() + "view/ticket/accountTop.html";
	}

	@Override
	public String getTicketKey() {
		return "gg";
	}

	@Override
	public String getGamecenterClass() {
		return "com.norratro.gamecenterglobal com.norratro.gamecenterglobal.GGeeGamecenter";
	}

	@Override
	public String getTicketPrefix() {
		return "ggee-ticket-gg";
	}

	@Override
	public final boolean isTicketLoader() {
		// The ticket loader flag is on here, whereas AmTicketConfig turns it off.
		return true;
	}

	@Override
	public boolean isPrimaryHost() {
		return false;
	}

	@Override
	public final String getUpdateInfoUrl() {
		return AppSettings.get().getBaseUrl() + "api/ticket/application.getUpdateInfo";
	}

	@Override
	public boolean isAutoLogin() {
		return false;
	}

}

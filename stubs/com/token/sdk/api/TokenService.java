/*
 * Stand-in for the PayPal device-token service (com.token.sdk.api.TokenService), a sign-in and
 * payment service that is not here. It issues no token: every fetch answers onTokenFailed.
 * Only the members the app calls.
 */
package com.token.sdk.api;

import android.content.Context;

public final class TokenService {

	private static TokenService instance;

	private final TokenListener listener;

	private TokenService(TokenListener listener) {
		this.listener = listener;
	}

	/** mode: 0 live, 1 sandbox. */
	public static void initWithAppId(Context context, String appId, int mode, TokenListener listener) {
		instance = new TokenService(listener);
	}

	public static TokenService getInstance() {
		return instance;
	}

	public void setLanguage(String language) {
	}

	/** There is no token service to ask, so the fetch fails. */
	public void fetchToken() {
		listener.onTokenFailed();
	}
}

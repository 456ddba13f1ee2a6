/*
 * Receives the token service's result and stores it on the owning fetcher. A failure stores the
 * empty string, so the field is non-null after either callback.
 */
package com.norratro.utils.service;

import com.token.sdk.api.TokenListener;

import java.io.Serializable;

public final class DeviceTokenCallback implements TokenListener, Serializable {

	final DeviceTokenFetcher owner;
	public DeviceTokenCallback(final DeviceTokenFetcher owner) {
		this.owner = owner;
	}

	@Override
	public final void onTokenFailed() {
		owner.deviceReferenceToken = "";
	}

	@Override
	public final void onTokenReceived(final String deviceReferenceToken) {
		owner.deviceReferenceToken = deviceReferenceToken;

		return;
	}
}

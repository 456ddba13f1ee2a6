/*
 * Stand-in for the device-token SDK's listener (com.token.sdk.api.TokenListener), which no registry
 * serves. Only the members the app calls.
 */
package com.token.sdk.api;

public interface TokenListener {

	void onTokenFailed();

	void onTokenReceived(String deviceReferenceToken);
}

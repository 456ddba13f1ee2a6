/*
 * Supplies the Japan-only host set with country code "jp". All three AP host getters return the
 * same publisher host, and the store host is also on the publisher domain. The remaining hosts are
 * studio hosts without a regional prefix. Unlike the global and Korean sets, this one returns a
 * non-empty avatar package and avatar app id.
 */
package com.norratro.config;

import com.norratro.core.ServerHosts;

/**
 * Japan 전용 호스트 설정.
 */
public final class JapanServerHosts implements ServerHosts {

	//////////////////////
	// Config Constants //
	//////////////////////

	@Override
	public final String getApHost() {
		return "ap.publisher.example";
	}

	@Override
	public final String getApHostAlt() {
		return "ap.publisher.example";
	}

	@Override
	public final String getApHostSecondary() {
		return "ap.publisher.example";
	}

	@Override
	public final String getStoreHost() {
		return "store.publisher.example";
	}

	@Override
	public final String getJacketHost() {
		return "jacket.studio.example";
	}

	@Override
	public final String getGHost() {
		return "g.studio.example";
	}

	@Override
	public final String getApiHost() {
		return "api.studio.example";
	}

	@Override
	public final String getSupportContact() {
		return "support@publisher.example";
	}

	@Override
	public final String getPaymentErrorUrl() {
		return "http://studio.example/google-iab/1/paymenterror.html";
	}

	@Override
	public final String getPfHost() {
		return "pf.studio.example";
	}

	@Override
	public final String getCountryCode() {
		return "jp";
	}

	@Override
	public final String getAvatarPackage() {
		return "com.norratro.avatar";
	}

	@Override
	public final String getAvatarAppId() {
		return "1681";
	}
}

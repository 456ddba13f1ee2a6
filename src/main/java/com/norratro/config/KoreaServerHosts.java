/*
 * Supplies the Korea-only host set with country code "kr". The primary AP host is the shared
 * publisher host. The alternate and secondary AP hosts, along with the store, jacket, g and API
 * hosts, all use k-prefixed studio hosts, while the pf host and the payment error page are the
 * same as in the other regions.
 */
package com.norratro.config;

import com.norratro.core.ServerHosts;

/**
 * Korea 전용 호스트 설정.
 */
public final class KoreaServerHosts implements ServerHosts {

	//////////////////////
	// Config Constants //
	//////////////////////

	@Override
	public final String getApHost() {
		return "ap.publisher.example";
	}

	@Override
	public final String getApHostAlt() {
		return "k-ap.studio.example";
	}

	@Override
	public final String getApHostSecondary() {
		return "k-ap.studio.example";
	}

	@Override
	public final String getStoreHost() {
		return "k-store.studio.example";
	}

	@Override
	public final String getJacketHost() {
		return "k-jacket.studio.example";
	}

	@Override
	public final String getGHost() {
		return "k-g.studio.example";
	}

	@Override
	public final String getApiHost() {
		return "k-api.studio.example";
	}

	@Override
	public final String getSupportContact() {
		return "contact-gb@studio.example";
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
		return "kr";
	}

	/**
	 * 아바타 앱 패키지.
	 *
	 * @return 아바타 앱 패키지 또는 ""
	 */
	@Override
	public final String getAvatarPackage() {
		// Both avatar values are empty here, as in the global set. Only the Japan set returns real
		// ones.
		return "";
	}

	/**
	 * 아바타 고유키.
	 *
	 * @return 아바타 고유키 또는 ""
	 */
	@Override
	public final String getAvatarAppId() {
		return "";
	}

}

/*
 * Supplies the fixed host names, support contact and payment error page for the global region,
 * reported with country code "gg". The alternate and secondary AP hosts both return the same
 * g-prefixed host, while the primary AP host is the publisher host. The avatar package and avatar
 * id are both empty in this host set.
 */
package com.norratro.config;

import com.norratro.core.ServerHosts;

/**
 * Default Global 호스트 설정.
 */
public final class GlobalServerHosts implements ServerHosts {

	//////////////////////
	// Config Constants //
	//////////////////////

	@Override
	public final String getApHost() {
		return "ap.publisher.example";
	}

	@Override
	public final String getApHostAlt() {
		return "g-ap.studio.example";
	}

	@Override
	public final String getApHostSecondary() {
		return "g-ap.studio.example";
	}

	@Override
	public final String getStoreHost() {
		return "g-store.studio.example";
	}

	@Override
	public final String getJacketHost() {
		return "g-jacket.studio.example";
	}

	@Override
	public final String getGHost() {
		return "g-g.studio.example";
	}

	@Override
	public final String getApiHost() {
		return "g-api.studio.example";
	}

	@Override
	public final String getSupportContact() {
		return "support-am@studio.example";
	}

	@Override
	public final String getPaymentErrorUrl() {
		// The payment error page is the same one the Japan and Korea host sets return.
		return "http://studio.example/google-iab/1/paymenterror.html";
	}    

	@Override
	public final String getPfHost() {
		return "pf.studio.example";
	}

	@Override
	public final String getCountryCode() {
		return "gg";
	}

	/**
	 * 아바타 앱 패키지.
	 *
	 * @return 아바타 앱 패키지 또는 ""
	 */
	@Override
	public final String getAvatarPackage() {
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

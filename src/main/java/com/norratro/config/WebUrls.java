package com.norratro.config;

import com.norratro.core.AppSettings;

/**
 * 웹 페이지 URL.
 */
public final class WebUrls {

	private WebUrls() {
	}

	/**
	 * 메뉴 항목이 targetPageCode 로 여는 게이트웨이 페이지.
	 */
	public static String getGatewayUrl() {
		// The base URL is joined with no separator, so it must end in "/".
		return AppSettings.get().getBaseUrl() + "view/ticket/gateway.html";
	}
}

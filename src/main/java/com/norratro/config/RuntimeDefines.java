package com.norratro.config;

/**
 * 런타임 상수.
 */
public final class RuntimeDefines {

	/** 웹 뷰의 User-Agent (%HASH_IMEI%, %HASH_IMSI% 는 해시값으로 바뀐다). */
	public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android) VIVIDRuntime/1.0 (%HASH_IMEI%; %HASH_IMSI%)";

	private RuntimeDefines() {
	}
}

package com.norratro.config;

import android.content.Context;
import android.os.Build;

import com.galsanix.vividruntime.launcher.AppConfig;

/**
 * 게임 실행 설정.
 */
public final class GgeeConfig {

	private static final GgeeConfig instance = new GgeeConfig();

	private GgeeConfig() {
	}

	public static GgeeConfig getInstance() {
		return instance;
	}

	/**
	 * 게임의 재킷 종류가 주어지면 재킷 모드.
	 */
	public boolean isJacketMode() {
		String type = AppConfig.getInstance().getJacketType();
		// Null and empty both mean no jacket.
		return type != null && type.length() > 0;
	}

	/**
	 * 쿠키와 인텐트를 OS 가 직접 다루는 버전(Honeycomb 이상)인지.
	 */
	public static boolean isGoodOs(Context context) {
		// True on API level 11 (HONEYCOMB) and above.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}

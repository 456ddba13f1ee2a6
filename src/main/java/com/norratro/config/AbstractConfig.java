package com.norratro.config;

import com.norratro.core.AppConfig;
import com.norratro.core.HostManager;
import com.norratro.core.ResourcePaths;

/**
 * 공통 기본 설정.
 *
 */
public abstract class AbstractConfig implements AppConfig {

	/*
	 * "avatar"면 아바타 경로, "rootdir"면 루트 경로, 그 외에는 ""를 반환한다.
	 */
	@Override
	public final String getResourcePath(String directory) {

		// Example: with app key "abc" the base is baseUrl + "a/abc/", and the avatar path is
		// baseUrl + "a/abc/" + avatarKey + "/".
		String base = ResourcePaths.baseUrl + "a/" + HostManager.getInstance().getAppKey() + "/";
		// A null directory throws NullPointerException; matching is exact and case-sensitive.
		if (directory.equals("avatar")) {
			return base + HostManager.getInstance().getAvatarKey() + "/";
		} else if (directory.equals("rootdir")) {
			return base;
		}
		// Any other directory name gives "", not null.
		return "";
	}

	@Override
	public String getMarketPrefix() {
		return "market://details?id=";
	};

	@Override
	public String getExtraParams() {
		return "";
	}


    /*
     * 업데이트 확인이 필요한 앱인지 확인한다. (기본값: true)
     */
    @Override
    public boolean isUpdateRequired() {
        return true;
    }
}

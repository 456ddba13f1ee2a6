/*
 * The interface for per-deployment settings. ConfigReader builds it as a GlobalTicketConfig, and
 * callers reach it through ConfigReader.getInstance().getConfig(). For example, isPrimaryHost
 * chooses between the two web hosts in AppSettings, and getApiUrl supplies ServerUrls and
 * ConfigReader.getValue(2).
 */
package com.norratro.core;

import android.content.Context;
import android.content.Intent;

/**
 * 배포별 설정 (AbstractConfig 와 그 하위 클래스가 구현한다).
 */
public interface AppConfig {

	int getConfigId();

	String getResourcePath(String directory);

	String getMarketPrefix();

	String getExtraParams();

	boolean isUpdateRequired();

	String getAppUrl(Context context, String appId);

	String buildSessionParams(Intent intent, String baseDir);

	boolean isDebugMode();

	String getInstallUrl(String gg, String version);

	boolean isRegionAllowed();

	String getSupportEmail();

	boolean isStoreEnabled();

	boolean isLegacyMode();

	boolean hasAccountLink();

	boolean isSecureLink();

	String getStoreName();

	String[] getTicketUrls();

	String getApiUrl();

	String getSignInUrl();

	String getAccountUrl();

	String getTicketKey();

	String getGamecenterClass();

	String getTicketPrefix();

	boolean isTicketLoader();

	boolean isPrimaryHost();

	String getUpdateInfoUrl();

	boolean isAutoLogin();
}

package com.norratro.core;

import android.content.Context;
import android.content.Intent;

import com.norratro.utils.android.PackageUtils;
import com.norratro.utils.service.EnvironmentCheck;

/**
 * 앱이 쓰는 URL 과 배포 설정값. 모두 ConfigReader 의 설정(GlobalTicketConfig, GlobalServerHosts)에서 만든다.
 */
public final class ShareUrlBuilder {

	private static ShareUrlBuilder instance = null;

	/**
	 * Empty until setAppId is called. getApplicationId and buildUrl use the value as it is.
	 */
	private String appId = "";

	private ShareUrlBuilder() {
	}

	/**
	 * Created lazily under the class lock, so concurrent first calls get one shared instance.
	 */
	public static synchronized ShareUrlBuilder getInstance() {
		if (instance == null) {
			instance = new ShareUrlBuilder();
		}
		return instance;
	}

	private static AppConfig config() {
		return ConfigReader.getInstance().getConfig();
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	String getAppId() {
		return appId;
	}

	/**
	 * 공유할 URL. 없으면 이 앱의 스토어 페이지.
	 */
	public String buildUrl(Context context, String url) {
		// A null or empty url falls back to the store page for appId.
		if (url == null || url.length() == 0) {
			return config().getAppUrl(context, appId);
		}
		return url;
	}

	/**
	 * 패키지의 스토어 페이지 URL.
	 */
	public String buildUrl(String packageName, String appId) {
		return getMarketUrl() + packageName;
	}

	public String getAccountSettingUrl() {
		return config().getAccountUrl();
	}

	public String getApiBaseUrl() {
		// Index 2 is the API host, with the ggee.server override applied.
		return HostManager.getInstance().getApiEndPoint(ConfigReader.URL_API);
	}

	public String getBaseUrl() {
		return AppSettings.get().getBaseUrl();
	}

	/**
	 * 설정값 ("rootdir", "avatar" 의 리소스 경로).
	 */
	public String getConfigValue(String key) {
		return config().getResourcePath(key);
	}

	public String getCookieBaseUrl() {
		return getBaseUrl();
	}

	/**
	 * 배포 종류 (설정 ID: 0 기본, 1 AM, 2 Global, 4 게임박스, 10 한국).
	 */
	public int getEnvironmentType() {
		// getLayoutType returns the same config id, so the two always change together.
		return config().getConfigId();
	}

	/**
	 * "패키지 클래스" 형식의 게임센터 컴포넌트.
	 */
	public String getGamecenterComponent() {
		return config().getGamecenterClass();
	}

	public String getGamecenterUrl(String packageName, String applicationId) {
		// The base URL ends in a slash, so the view path joins to it directly.
		return getBaseUrl() + "view/gamecenter/index.html?packageName=" + packageName
				+ "&applicationId=" + applicationId;
	}

	/**
	 * 티켓 페이지에 보내는 세션 파라미터.
	 * @param filePath 저장된 티켓 데이터의 예비 폴더
	 */
	public String getLaunchParameters(Intent intent, String filePath) {
		return config().buildSessionParams(intent, filePath);
	}

	public String getLaunchScheme() {
		// getLaunchScheme, getUrlScheme and getRuntimeAppsName all return the ticket prefix.
		// Changing the prefix also moves the data folder under RuntimeApps.
		return config().getTicketPrefix();
	}

	public String getUrlScheme() {
		return config().getTicketPrefix();
	}

	/**
	 * 메뉴 레이아웃 종류 (0, 1 은 바깥 메뉴).
	 */
	public int getLayoutType() {
		return config().getConfigId();
	}

	public String getLoginUrl() {
		return config().getSignInUrl();
	}

	public String getMarketName() {
		return config().getStoreName();
	}

	/**
	 * 스토어 웹 페이지 URL (뒤에 패키지 이름을 붙인다).
	 */
	public String getMarketUrl() {
		return "https://play.google.com/store/apps/details?id=";
	}

	/**
	 * 스토어 앱 URL 접두사 (뒤에 패키지 이름을 붙인다).
	 */
	public String getMarketUrlPrefix() {
		return config().getMarketPrefix();
	}

	public String getPackageId() {
		// This is the same ticket key that HostManager.getAppKey returns.
		return config().getTicketKey();
	}

	/**
	 * RuntimeApps 아래의 이 티켓 로더 폴더 이름.
	 */
	public String getRuntimeAppsName() {
		return config().getTicketPrefix();
	}

	/**
	 * 0: 기본 서버, 1: 설정된 다른 서버.
	 */
	public int getServerType() {
		// Any non-production environment reports 1.
		return EnvironmentCheck.isProduction() ? 0 : 1;
	}

	public String getServerUrl() {
		return getBaseUrl();
	}

	/**
	 * 세션 쿠키를 옮겨 올 이전 티켓 URL 들 (없으면 null).
	 */
	public String[] getSessionCookies() {
		return config().getTicketUrls();
	}

	public boolean isAutoDownload() {
		return config().isUpdateRequired();
	}

	/**
	 * 티켓 로더가 아니면 티켓 메뉴를 건너뛴다.
	 */
	public boolean isMenuSkipped() {
		// This is the negation of isTrialFlagEnabled, because both read isTicketLoader.
		return !config().isTicketLoader();
	}

	public boolean isPayPalEnabled() {
		return config().isStoreEnabled();
	}

	/**
	 * 바로가기 설치 권한이 없으면 바로가기를 만들지 않는다.
	 */
	public static boolean isShortcutDisabled(Context context) {
		// True when the app does not hold the install-shortcut permission.
		return !PackageUtils.hasOwnPermission(context, "com.android.launcher.permission.INSTALL_SHORTCUT");
	}

	public boolean isTrialFlagEnabled() {
		return config().isTicketLoader();
	}
}

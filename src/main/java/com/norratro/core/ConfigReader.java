package com.norratro.core;

import com.norratro.config.GlobalServerHosts;
import com.norratro.config.GlobalTicketConfig;

/**
 * 서버 URL 과 설정값.
 * 이 앱은 Global 티켓 로더이므로 GlobalTicketConfig 와 GlobalServerHosts 를 쓴다.
 * 시스템 속성 ggee.server ("http://127.0.0.1:8123" 처럼 scheme+host+port) 가 있으면
 * 모든 URL 의 scheme+host 를 그 값으로 바꾼다 (경로는 그대로).
 */
public final class ConfigReader {

	/** 서버 주소 설정의 이름. */
	public static final String SERVER_PROPERTY = "ggee.server";

	/** URL 번호. */
	public static final int URL_AP = 0;
	public static final int URL_AP_ALT = 1;
	public static final int URL_API = 2;
	public static final int URL_AP_SECONDARY = 3;
	public static final int URL_STORE = 4;
	public static final int URL_JACKET = 5;
	public static final int URL_G = 6;
	public static final int URL_PF = 7;

	private static ConfigReader instance = null;

	/**
	 * Fixed to the Global config and hosts. Every URL and setting below reads these two fields.
	 */
	private final AppConfig config = new GlobalTicketConfig();

	private final ServerHosts hosts = new GlobalServerHosts();

	private ConfigReader() {
	}

	/**
	 * Created lazily under the class lock, so concurrent first calls get one shared instance.
	 */
	public static synchronized ConfigReader getInstance() {
		if (instance == null) {
			instance = new ConfigReader();
		}
		return instance;
	}

	public AppConfig getConfig() {
		return config;
	}

	public ServerHosts getHosts() {
		return hosts;
	}

	/**
	 * 기본 URL. 모르는 번호는 "".
	 */
	public String getDefaultUrl(int index) {
		String host;
		switch (index) {
		case URL_AP:
			host = hosts.getApHost();
			break;
		case URL_AP_ALT:
			host = hosts.getApHostAlt();
			break;
		case URL_API:
			host = hosts.getApiHost();
			break;
		case URL_AP_SECONDARY:
			host = hosts.getApHostSecondary();
			break;
		case URL_STORE:
			host = hosts.getStoreHost();
			break;
		case URL_JACKET:
			host = hosts.getJacketHost();
			break;
		case URL_G:
			host = hosts.getGHost();
			break;
		case URL_PF:
			host = hosts.getPfHost();
			break;
		default:
			return "";
		}
		return "https://" + host + "/";
	}

	/**
	 * 서버 설정이 있으면 기본 URL 의 scheme+host 를 그 값으로 바꾼 URL, 없으면 기본 URL.
	 */
	public String getUrl(int index) {
		String url = getDefaultUrl(index);
		String server = System.getProperty(SERVER_PROPERTY);
		// An unknown index stays "" even when the property is set, since there is no path to keep.
		if (server == null || server.length() == 0 || url.length() == 0) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		// A URL without a path gets "/", so the result still ends in a slash.
		return server + (path < 0 ? "/" : url.substring(path));
	}

	/**
	 * 0: 서버 이름 (host[:port]), 1: 기준 URL, 2: API URL. 그 외는 "".
	 */
	public String getValue(int index) {
		switch (index) {
		case 0:
			String url = getUrl(URL_AP);
			String host = url.substring(url.indexOf("://") + 3);
			int slash = host.indexOf('/');
			return slash < 0 ? host : host.substring(0, slash);
		case 1:
			return AppSettings.get().getBaseUrl();
		case 2:
			return config.getApiUrl();
		default:
			return "";
		}
	}

	/**
	 * 아바타 앱이 있으면 그 앱 ID, 없으면 이 앱의 ID.
	 */
	public String getApplicationId() {
		String avatarId = hosts.getAvatarAppId();
		// An empty avatar id means there is no avatar app. A null here would throw.
		if (avatarId.length() > 0) {
			return avatarId;
		}
		return ShareUrlBuilder.getInstance().getAppId();
	}

	/**
	 * 아바타 플랫폼의 게임 데이터 폴더 이름 (앱 ID).
	 */
	public String getPackageName() {
		return hosts.getAvatarAppId();
	}

	/**
	 * 아바타 플랫폼 앱의 패키지 ("" 이면 없음).
	 */
	public String getAvatarPlatformPackage() {
		return hosts.getAvatarPackage();
	}
}

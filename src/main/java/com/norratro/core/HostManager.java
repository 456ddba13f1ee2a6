package com.norratro.core;

/**
 * 서버 엔드포인트. 모든 URL 은 ConfigReader 를 거친다 (서버 설정이 있으면 그 주소).
 */
public final class HostManager {

	private static final HostManager instance = new HostManager();

	private HostManager() {
	}

	public static HostManager getInstance() {
		return instance;
	}

	/**
	 * @param index ConfigReader 의 URL 번호 (예: 2 = API 호스트)
	 * @return "scheme://host/" 형식의 URL
	 */
	public String getEndPoint(int index) {
		// An unknown index gives "" from ConfigReader.
		return ConfigReader.getInstance().getUrl(index);
	}

	/**
	 * API 엔드포인트. 같은 번호의 호스트를 쓴다.
	 */
	public String getApiEndPoint(int index) {
		// Same result as getEndPoint: the index picks the host, and the ggee.server override
		// applies.
		return ConfigReader.getInstance().getUrl(index);
	}

	/**
	 * 앱 고유키 (티켓 키).
	 */
	public String getAppKey() {
		return ConfigReader.getInstance().getConfig().getTicketKey();
	}

	/**
	 * 아바타 고유키 (없으면 "").
	 */
	public String getAvatarKey() {
		// This is the avatar app id itself, or "" when there is none.
		return ConfigReader.getInstance().getHosts().getAvatarAppId();
	}
}

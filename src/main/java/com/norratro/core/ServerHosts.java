/*
 * Declares only getters: the hosts, support and payment-error addresses, country code and avatar
 * identifiers that one server region supplies, read but never set through it.
 */
package com.norratro.core;

/**
 * 지역별 호스트 설정 (Global/Japan/KoreaServerHosts 가 구현한다).
 */
public interface ServerHosts {

	String getApHost();

	String getApHostAlt();

	String getApHostSecondary();

	String getStoreHost();

	String getJacketHost();

	String getGHost();

	String getApiHost();

	String getSupportContact();

	String getPaymentErrorUrl();

	String getPfHost();

	String getCountryCode();

	String getAvatarPackage();

	String getAvatarAppId();
}

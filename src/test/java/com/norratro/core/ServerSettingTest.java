/*
 * Checks that the server setting in ConfigReader.SERVER_PROPERTY switches every server URL at
 * once. With no setting, the built-in https hosts are used and the environment counts as
 * production with a shared data directory. With a setting, each URL index, the page and API URLs
 * of ShareUrlBuilder, ServerUrls and WebUrls all start from the given base, and the environment is
 * no longer production.
 */
package com.norratro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norratro.config.ServerUrls;
import com.norratro.config.WebUrls;
import com.norratro.utils.service.EnvironmentCheck;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerSettingTest {

	/**
	 * Read when each test instance is created, then put back or cleared after the test, so later
	 * tests see the property unchanged.
	 */
	private final String saved = System.getProperty(ConfigReader.SERVER_PROPERTY);

	@After
	public void restoreSetting() {
		if (saved == null) {
			System.clearProperty(ConfigReader.SERVER_PROPERTY);
		} else {
			System.setProperty(ConfigReader.SERVER_PROPERTY, saved);
		}
	}

	@Test
	public void withoutSettingTheDefaultHostsAreUsed() {
		System.clearProperty(ConfigReader.SERVER_PROPERTY);
		ConfigReader reader = ConfigReader.getInstance();
		assertEquals("https://g-api.studio.example/", reader.getUrl(ConfigReader.URL_API));
		// With no setting, getUrl returns exactly the default for that index.
		assertEquals(reader.getDefaultUrl(ConfigReader.URL_AP), reader.getUrl(ConfigReader.URL_AP));
		// Global is not the primary host: pages come from the alternative AP host.
		assertEquals("https://g-ap.studio.example/view/ticket/signIn.html", ShareUrlBuilder.getInstance().getLoginUrl());
		assertTrue(EnvironmentCheck.isProduction());
		assertTrue(EnvironmentCheck.usesSharedDataDir());
	}

	@Test
	public void everyServerUrlFollowsTheSetting() {
		System.setProperty(ConfigReader.SERVER_PROPERTY, "http://127.0.0.1:8123");
		ConfigReader reader = ConfigReader.getInstance();
		// Relies on the URL constants being consecutive ints from URL_AP to URL_PF; each yields
		// the setting plus a trailing slash, while its default stays https.
		for (int i = ConfigReader.URL_AP; i <= ConfigReader.URL_PF; i++) {
			assertEquals("http://127.0.0.1:8123/", reader.getUrl(i));
			assertTrue(reader.getDefaultUrl(i).startsWith("https://"));
		}
		// An index outside the range yields an empty string, not an exception.
		assertEquals("", reader.getUrl(99));
		ShareUrlBuilder builder = ShareUrlBuilder.getInstance();
		assertEquals("http://127.0.0.1:8123/view/ticket/signIn.html", builder.getLoginUrl());
		assertEquals("http://127.0.0.1:8123/view/ticket/accountTop.html", builder.getAccountSettingUrl());
		assertEquals("http://127.0.0.1:8123/", builder.getServerUrl());
		assertEquals("http://127.0.0.1:8123/", builder.getApiBaseUrl());
		assertEquals("http://127.0.0.1:8123/app/gs/1.0.0/", builder.getSessionCookies()[0]);
		assertEquals("http://127.0.0.1:8123/app/gs/1.0.0/", ServerUrls.getApiUrl());
		assertEquals("http://127.0.0.1:8123/view/ticket/gateway.html", WebUrls.getGatewayUrl());
		assertEquals("127.0.0.1:8123", reader.getValue(0));
		assertFalse(EnvironmentCheck.isProduction());
		// With a setting present, the server type reads as 1.
		assertEquals(1, builder.getServerType());
	}
}

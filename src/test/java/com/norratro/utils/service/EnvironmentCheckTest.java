/*
 * Tests EnvironmentCheck under Robolectric: how it fills the %locale% part of an asset URL from
 * the device locale, that the asset pages exist for each locale it lists, and how it reads network
 * state from ConnectivityManager.
 */
package com.norratro.utils.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentCheckTest {

	private static final String MENU = "file:///android_asset/ggee/webview/%locale%/view/menu.html";

	private static String fill() {
		return EnvironmentCheck.getValue(RuntimeEnvironment.getApplication(), MENU);
	}

	@Test
	@Config(qualifiers = "ja")
	public void localeOfTheDeviceWhenTheAssetsHaveIt() {
		assertEquals("file:///android_asset/ggee/webview/ja/view/menu.html", fill());
	}

	@Test
	@Config(qualifiers = "fr")
	public void otherLocalesFallBackToTheFirst() {
		// French has no asset folder here, so the URL falls back to the en pages.
		assertEquals("file:///android_asset/ggee/webview/en/view/menu.html", fill());
	}

	@Test
	public void everyLocaleHasItsPages() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		for (String locale : EnvironmentCheck.LOCALES) {
			// AssetManager.open throws when the asset is missing, which fails the test; the stream
			// is closed so no handles are left open.
			context.getAssets().open("ggee/webview/" + locale + "/view/menu.html").close();
			context.getAssets().open("ggee/webview/" + locale + "/view/error_freetoplay.html").close();
		}
	}

	@Test
	public void offlineWhenNoActiveNetwork() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's ConnectivityManager reports an active, connected network by default, so
		// the check is true until the shadow clears the active NetworkInfo.
		assertTrue(EnvironmentCheck.isNetworkAvailable(cm));
		org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(EnvironmentCheck.isNetworkAvailable(cm));
	}
}

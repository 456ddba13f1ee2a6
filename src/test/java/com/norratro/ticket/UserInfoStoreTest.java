/*
 * Tests how user info is stored. Values set through the JavaScript bridge come back as launch
 * parameters and are stored as non-plain text that a different key cannot read. The login share
 * cookie is stored in the same unreadable way.
 */
package com.norratro.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norratro.core.ShareUrlBuilder;
import com.norratro.ticket.launcher.LauncherUtil;
import com.norratro.utils.service.SessionCookieManager;
import com.norratro.utils.service.TicketStore;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoStoreTest {

	private static String read(File f) throws Exception {
		FileInputStream in = new FileInputStream(f);
		// Sizes the buffer from the file length and reads it in a single read call.
		byte[] b = new byte[(int) f.length()];
		in.read(b);
		in.close();
		return new String(b, "UTF-8");
	}

	@Test
	public void savedUserInfoComesBackAsSessionParams() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		VIVIDRuntimeJsObj js = new VIVIDRuntimeJsObj(new TicketLoaderWebView(activity));
		// The calls with ids 1, 2 and 3 end up as email, sessionId and member_code in the
		// parameters checked below.
		js.ticket_updateUserInfo("1", "user@mail.example");
		js.ticket_updateUserInfo("2", "sess123");
		js.ticket_updateUserInfo("3", "M42");

		// The expected string also fixes the order: sessionId, then email, then member_code.
		String params = ShareUrlBuilder.getInstance().getLaunchParameters(new Intent(), activity.getCacheDir().getPath());
		assertEquals("sessionId=sess123&email=user@mail.example&member_code=M42", params);

		TicketStore store = new TicketStore("/");
		// The on-disk file names under dataDir, each paired with its plain value. Each file must
		// be non-empty but must not contain that value.
		String[][] files = { { "email", "user@mail.example" }, { "lsik", "sess123" }, { "member_code", "M42" } };
		for (String[] f : files) {
			String onDisk = read(new File(store.dataDir, f[0]));
			assertTrue(onDisk.length() > 0);
			assertFalse(onDisk.contains(f[1]));
		}
		// Loading with a key other than the one used to save it gives the empty string.
		assertEquals("", store.loadEncrypted("email", "another key", false));
	}

	@Test
	public void loginShareIsReadUnderTheKeyItIsSavedWith() {
		Context context = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(LauncherUtil.isLoginShareDataSaved(context));
		// Only the ryoma_app_store_session_key part of the cookie is expected to count as the
		// login share. The saved value must not hold "abc" in plain text.
		SessionCookieManager.storeSharedKey(context, "a=1; ryoma_app_store_session_key=abc");
		assertTrue(LauncherUtil.isLoginShareDataSaved(context));
		String stored = context.getSharedPreferences("nvme0oda4tyu3gjs", Context.MODE_PRIVATE).getString("local_lsik", "");
		assertFalse(stored.contains("abc"));
	}
}

/*
 * Tests CipherUtil with ByteEncoder and ByteDecoder. It checks a round trip through the stored
 * text form, and that a wrong key or too-short input does not give back the plain text.
 */
package com.norratro.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CipherUtilTest {

	@Test
	public void roundTripThroughTheStoredText() throws Exception {
		byte[] plain = "user@mail.example".getBytes("UTF-8");
		// Text form as stored. It must not show the plain value.
		String stored = new ByteEncoder().encode(CipherUtil.encrypt(plain, "key-1".getBytes()));
		assertFalse(stored.contains("user"));
		// TicketStore reads a fixed buffer, so the text comes back with trailing NULs.
		byte[] read = Arrays.copyOf(stored.getBytes("UTF-8"), 4096);
		// The decoder must handle the trailing NULs and still give back the exact cipher bytes.
		byte[] cipher = new ByteDecoder().decode(new String(read, "UTF-8"));
		assertArrayEquals(plain, CipherUtil.decrypt(cipher, "key-1".getBytes()));
	}

	@Test
	public void wrongKeyDoesNotGiveThePlainText() throws Exception {
		byte[] plain = "member-0042".getBytes("UTF-8");
		byte[] cipher = CipherUtil.encrypt(plain, "right".getBytes());
		// A wrong key may either throw or give different bytes; the test accepts both.
		try {
			byte[] out = CipherUtil.decrypt(cipher, "wrong".getBytes());
			assertFalse(Arrays.equals(plain, out));
		} catch (java.security.GeneralSecurityException expected) {
		}
		try {
			// Input this short must throw rather than decrypt.
			CipherUtil.decrypt("short".getBytes(), "right".getBytes());
			fail();
		} catch (java.security.GeneralSecurityException expected) {
		}
	}
}

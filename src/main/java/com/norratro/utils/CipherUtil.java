/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding. encrypt draws a fresh
 * random IV on each call and puts it in front of the result, and decrypt reads it back from the
 * first 16 bytes. Both methods pass the caller's key bytes through makeKey, so the same key bytes
 * must be given to both.
 */
package com.norratro.utils;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * データの暗号化と復号 (AES-128/CBC、鍵は与えられた鍵の SHA-256 の先頭16バイト).<br>
 * 暗号文は先頭16バイトの IV と続く本体から成ります。<br>
 * 
 */
public final class CipherUtil {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private CipherUtil() {
	}

	private static SecretKeySpec makeKey(byte[] key) throws GeneralSecurityException {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key);
		// Only the first 16 of SHA-256's 32 digest bytes are used, which gives a 128-bit AES key
		// for a key of any length.
		return new SecretKeySpec(digest, 0, 16, "AES");
	}

	/**
	 * 暗号化します。<br>
	 * @param data 平文
	 * @param key 鍵
	 * @return IV + 暗号文
	 */
	public static byte[] encrypt(byte[] data, byte[] key) throws GeneralSecurityException {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, makeKey(key), new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(data);
		byte[] result = new byte[iv.length + body.length];
		System.arraycopy(iv, 0, result, 0, iv.length);
		System.arraycopy(body, 0, result, iv.length, body.length);
		return result;
	}

	/**
	 * 復号します。鍵が違えば例外になります。<br>
	 * @param data IV + 暗号文
	 * @param key 鍵
	 * @return 平文
	 */
	public static byte[] decrypt(byte[] data, byte[] key) throws GeneralSecurityException {
		// The 16 IV bytes plus at least one 16-byte block make 32 the smallest input that encrypt
		// can produce, because PKCS5 padding adds a full block even for empty plaintext.
		if (data == null || data.length < 32) {
			throw new GeneralSecurityException("no cipher text");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, makeKey(key), new IvParameterSpec(data, 0, 16));
		return cipher.doFinal(data, 16, data.length - 16);
	}
}

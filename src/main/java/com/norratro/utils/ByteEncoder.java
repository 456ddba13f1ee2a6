/*
 * Encodes bytes as a single Base64 line; NO_WRAP leaves out every line break.
 */
package com.norratro.utils;

import android.util.Base64;

/**
 * バイト列を Base64 文字列にします。<br>
 * 
 */
public final class ByteEncoder {

	public String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}

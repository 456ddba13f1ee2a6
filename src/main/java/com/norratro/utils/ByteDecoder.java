/*
 * Decodes Base64 text back into bytes using Android's Base64 in default mode.
 */
package com.norratro.utils;

import android.util.Base64;

/**
 * Base64 文字列をバイト列に戻します。前後の空白と NUL は無視します。<br>
 * 
 */
public final class ByteDecoder {

	public byte[] decode(String text) {
		return Base64.decode(text.trim(), Base64.DEFAULT);
	}
}

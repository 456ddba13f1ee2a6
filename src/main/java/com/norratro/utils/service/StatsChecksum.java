package com.norratro.utils.service;

import java.util.zip.CRC32;

/**
 * CRC32 that takes integers and longs. Each value is fed in little-endian bytes, so the result is
 * the same on every platform.
 */
final class StatsChecksum extends CRC32
{
	// feeds the value into the CRC one byte at a time, lowest byte first
	public final void updateInt(int val)
	{
		for (int i = 0; i < 4; ++i)
		{
			this.update((val >> i * 8) & 0xFF);
		}
	}

	public final void updateLong(long val)
	{
		// The low word goes in first, then the high word.
		this.updateInt((int) (val & 0xFFFFFFFFL));
		this.updateInt((int) ((val >> 32) & 0xFFFFFFFFL));
	}

}

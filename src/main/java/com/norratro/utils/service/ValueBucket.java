/*
 * Maps an int to the label of the first bucket whose bound exceeds it; for example, 45 in
 * playTimeBuckets gives "30-60 secs".
 */
package com.norratro.utils.service;

final class ValueBucket
{
	private int upperBound;
	private String label;

	ValueBucket(int upperBound, String label) {
		this.upperBound = upperBound;
		this.label = label;
	}

	//指定の値を含む境界値のラベルを返す。
	//上限が-1の要素は常に一致する。該当がなければ空文字を返す。
	static String findLabel(ValueBucket[] buckets, int value) {
		for(ValueBucket bucket : buckets) {
			// Buckets must be in ascending order with -1 last, because the first match wins.
			if(bucket.upperBound == -1 || value < bucket.upperBound) {
				return bucket.label;
			}
		}
		return "";
	}
}

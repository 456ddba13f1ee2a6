/*
 * Turns an int attribute value into a bucket label: SECOND uses play-time buckets, every other
 * unit purchase-count buckets.
 */
package com.norratro.utils.service;

// 整数型の属性値の単位。報告する値はGameTrackerの区間ラベルに丸める。
enum TrackUnit {
	// 秒 (プレイ時間の区間)
	SECOND,
	// 回数 (購入回数の区間)
	COUNT;

	// 値を含む区間のラベルを返す。
	final String format(int value) {
		if(this == SECOND) {
			return ValueBucket.findLabel(GameTracker.playTimeBuckets, value);
		}
		return ValueBucket.findLabel(GameTracker.purchaseCountBuckets, value);
	}
}

/*
 * Serializable pair of a unit and an int, kept in AttributeStore's values vector so it is saved
 * along with the store.
 */
package com.norratro.utils.service;

import java.io.Serializable;

// 整数型の属性値と、その単位の組。
final class AttributeValue implements Serializable {

	// 属性値の単位
	private TrackUnit value;
	// 整数値
	private int intParam;

	AttributeValue(TrackUnit value, int param) {
		this.value = value;
		this.intParam = param;
	}

	// 属性値の単位を返す。
	final TrackUnit getValue() {
		return value;
	}

	final int getIntParam() {
		return intParam;
	}
}

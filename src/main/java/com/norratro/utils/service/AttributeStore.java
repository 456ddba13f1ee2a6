/*
 * Holds parallel name and value vectors indexed by slot, with bit 0x8000 stripped from the slot
 * argument of each slot method. putName must name a slot before setIntAttribute or setString can
 * store a value there, and a new or changed name resets that slot's value to null. removeAt nulls
 * a slot and trims trailing empty slots from both vectors. applyTo hands each slot that has both a
 * name and a value to a Tracker, and readFrom and writeTo serialize the two vectors in a fixed
 * order.
 */
package com.norratro.utils.service;

import com.norratro.utils.android.Logger;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

// 各Trackerに貼り付ける属性の一覧(属性名と、セットされた値のペア)。

final class AttributeStore {

	/**
	 * Kept the same size as values; the index is the stripped slot number.
	 */
	private Vector names;		// 属性値の名前一覧（削除済みのスロットはNULL）
	private Vector values;		// 属性値の一覧（プリミティブ系はAttributeValueオブジェクトにラップされる）

	AttributeStore() {
		this.names = new Vector();
		this.values = new Vector();
	}

	// 属性を削除
	final void clear() {
		this.names.clear();
		this.values.clear();
	}

	// 指定のスロット属性を削除する
	final void removeAt(int slotIndex) {
		// Example: 0x8005 becomes 5.
		slotIndex &= ~0x8000;
		if(this.names.size() <= slotIndex) {
			// 未知のインデックス
			Logger.logDebug("Track: remove(" + slotIndex + ") unknown index");
			return;
		}
		this.names.set(slotIndex, null);
		this.values.set(slotIndex, null);
		// 末尾の空き要素を探す
		slotIndex = this.names.size() - 1;
		// Example: names [a, null, b] with slot 2 removed become [a, null, null]; the scan stops
		// at index 0, the size becomes 1, and both vectors shrink to [a].
		while((slotIndex) >= 0 && this.names.get(slotIndex) == null) {
			slotIndex--;
		}
		// The size becomes one past the last name found, or 0 when none is left.
		slotIndex++;
		// 末尾に未使用属性が集中した場合はスロット境界も詰める
		if(slotIndex < this.names.size()) {
			this.names.setSize(slotIndex);
			this.values.setSize(slotIndex);
		}
		return;
	}

	// 属性を設定（スロット属性とアカウントレベル属性いずれもあり）
	// 整数型の属性
	final void setIntAttribute(int slotIndex, TrackUnit unit, int value) {
		slotIndex &= ~0x8000;
		// A value can only be set on a slot that putName has already given a name.
		if(this.names.size() <= slotIndex) {
			Logger.logError("Track: set(" + slotIndex + "," + value + ") unknown index");
			return;
		}
		Logger.logDebug("Track: set(" + slotIndex + ":" + names.get(slotIndex) + "," + value + ")");
		this.values.set(slotIndex, new AttributeValue(unit, value));
		return;
	}

	// 属性を追加（スロット属性とアカウントレベル属性いずれもあり）
	final void putName(int slotIndex, String name) {
		slotIndex &= ~0x8000;
		if(name == null) {
			return;
		}
		// 指定スロットが未割り当てなら割り当てを増やし、同じ名前が登録済みなら何もしない
		if(this.names.size() <= slotIndex) {
			// Grows both vectors to slotIndex + 1; any new slots before this one have null names,
			// which applyTo skips.
			this.names.setSize(slotIndex + 1);
			this.values.setSize(slotIndex + 1);
		} else {
			String currentName = (String)this.names.get(slotIndex);
			if(currentName != null && currentName.equals(name)) {
				return;
			}
		}
		this.names.set(slotIndex, name);
		// A new name drops any value set under the old name.
		this.values.set(slotIndex, null);
		return;
	}

	// 名前と値の揃った属性をトラッカーへ設定する
	// args - tracker:設定先のトラッカーインスタンス
	// slotsAsAttributes:トラッカーへそのまま渡すフラグ
	final void applyTo(Tracker tracker,  boolean slotsAsAttributes) {
		// The id passed on is the stripped index, so flagged and default slots can share ids and
		// only the boolean tells them apart.
		for(int id = 0; id < this.names.size(); id++) {
			String name = (String)this.names.get(id);
			Object value = this.values.get(id);
			if(name == null || value == null) {
				continue;
			}
			if(value instanceof AttributeValue) {
				{
					AttributeValue attrVal = (AttributeValue)value;
					tracker.setAttributeInt(slotsAsAttributes, id, name, attrVal.getValue(), attrVal.getIntParam());
				}
			} else if(value instanceof String) {
				tracker.setAttributeString(slotsAsAttributes, id, name, (String)value);
			} else {
				Logger.logError("Track: setTracker() unknown attribute " + value.toString());
			}
		}
		return;
	}

	// インスタンスの名前とデータ値を読み込む
	// args - in:読み込み元
	final void readFrom(ObjectInputStream in) {
		try {
			// Replaces both vectors with the deserialized ones, read in the order writeTo wrote
			// them.
			this.names = (Vector)in.readObject();
			this.values = (Vector)in.readObject();
		} catch(Throwable e) {
			Logger.logException(e);
			clear();
		}
		// 値の数を名前の数にそろえる
		this.values.setSize(this.names.size());
		return;
	}

	// インスタンスの名前とデータ値を外部ストリームへ保存する
	final void writeTo(ObjectOutputStream out) {
		try {
			// The order must match readFrom: names first, then values.
			out.writeObject(this.names);
			out.writeObject(this.values);
		} catch(Throwable e) {
			Logger.logException(e);
		}
	}

	// 指定のスロット属性を設定する
	final void setString(int slotIndex, String value) {
		slotIndex &= ~0x8000;
		if(this.names.size() <= slotIndex) {
			Logger.logError("Track: set(" + slotIndex + "," + value + ") unknown index");
			return;
		}
		Logger.logDebug("Track: set(" + slotIndex + ":" + names.get(slotIndex) + "," + value + ")");
		this.values.set(slotIndex, value);
		return;
	}
}

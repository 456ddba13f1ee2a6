/*
 * Keeps two static attribute stores and persists one of them. Slot numbers with bit 0x8000 set go
 * to flaggedAttributes and the rest go to defaultAttributes, chosen by selectStore. Only
 * defaultAttributes is written to and read from the app-private file "attr." plus attrKey. Calling
 * loadAttributes with a new key first saves the current set under the old key, then loads the new
 * key's file or clears the store. applyToTracker pushes both stores to a tracker, passing true for
 * the flagged store and false for the other.
 */
package com.norratro.utils.service;

import com.norratro.utils.android.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

// 属性値の管理と保存。

final class AttributeRegistry {

	/**
	 * Neither saveAttributes nor loadAttributes touches this store, so its values are not written
	 * to any file.
	 */
	static private AttributeStore flaggedAttributes = new AttributeStore();		// 0x8000 フラグ付きの属性値
	static private AttributeStore defaultAttributes = new AttributeStore();		// 保存対象の属性値
	/**
	 * Suffix of the save file name; null means no save target is chosen.
	 */
	static private String attrKey = null;		// 属性値のセーブ先

	// 現在の属性値を外部ストレージに保存
	static void saveAttributes() {
		FileOutputStream fos = null;
		try {
			// openOutputFile returns null when no context is set, and then nothing is written.
			fos = GameTracker.openOutputFile("attr." + AttributeRegistry.attrKey);
			if(fos != null) {
				ObjectOutputStream writer = new ObjectOutputStream(fos);
				defaultAttributes.writeTo(writer);
				writer.close();
			}
		} catch(Throwable e) {
			Logger.logException(e);
		} finally {
			GameTracker.closeStream(fos);
		}
		return;
	}

	// 指定のスロット属性を削除
	static void removeAttribute(int slotIndex) {
		selectStore(slotIndex).removeAt(slotIndex);
	}

	// 属性を設定（スロット属性とアカウントレベル属性いずれもあり）
	// 整数型の属性
	static void setAttributeInt(int slotIndex, TrackUnit unit, int value) {
		selectStore(slotIndex).setIntAttribute(slotIndex, unit, value);
	}

	// 指定のスロット属性を設定する
	static void setAttribute(int slotIndex, String value) {
		selectStore(slotIndex).setString(slotIndex, value);
	}

	// 属性を追加（スロット属性とアカウントレベル属性いずれもあり）
	static void setAttributeName(int slotIndex, String name) {
		selectStore(slotIndex).putName(slotIndex, name);
	}

	// 属性値をトラッカーへ適用する
	static void applyToTracker(Tracker tracker) {
		flaggedAttributes.applyTo(tracker, true);
		defaultAttributes.applyTo(tracker, false);
	}

	// 保存先を切り替え、直前の属性値を保存してから新しい保存先の属性値をロードする。
	// ロードできなければ属性値を全消去する。
	// args - trackerTag:属性の保存先（nullなら保存先を解除）
	static void loadAttributes(String trackerTag) {
		// 直前の属性値を保存する。
		if(AttributeRegistry.attrKey != null) {
			// Same key again: the loaded data stays as it is, with no save and no reload.
			if(trackerTag != null && AttributeRegistry.attrKey.equals(trackerTag)) {
				// すでに意図の状態がロード済みなら再ロード不要
				return;
			}
			// Saves before attrKey changes, so the outgoing set lands in the old key's file.
			saveAttributes();
		} else if (trackerTag == null) {
			// 未設定のままなら何もしない
			return;
		}

		AttributeRegistry.attrKey = trackerTag;

		if(AttributeRegistry.attrKey != null) {
			boolean isLoaded = false;
			FileInputStream fis = null;
			try {
				fis = GameTracker.openInputFile("attr." + AttributeRegistry.attrKey);
				if(fis != null) {
					ObjectInputStream reader = new ObjectInputStream(fis);
					defaultAttributes.readFrom(reader);
					reader.close();
					isLoaded = true;
				}
			} catch(Throwable e) {
				Logger.logException(e);
			} finally {
				GameTracker.closeStream(fis);
			}

			// A missing file, no context, or a failure while opening the stream leaves the store
			// empty rather than holding the previous key's values.
			if(!isLoaded) {
				defaultAttributes.clear();
			}
		}
		return;
	}

	// 0x8000 フラグ付きのスロットなら flaggedAttributes、さもなければ defaultAttributes を返す
	private static AttributeStore selectStore(int slotIndex) {
		// Example: 32773 has bit 0x8000 set and picks flaggedAttributes, while 5 picks
		// defaultAttributes.
		return ((slotIndex & 0x8000) != 0) ? flaggedAttributes : defaultAttributes;
	}
}

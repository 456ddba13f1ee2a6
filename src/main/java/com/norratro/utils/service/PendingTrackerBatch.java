/*
 * Buffers Google Analytics custom variables in groups of five and sends each group along with an
 * event. Account values passed to setSlot with an index below five wait in accountVars until
 * startTracking sends them. Every other value goes into batchVars under group index / 5; moving to
 * another group or scope sends the current group as an event named prefix plus "s" or "u" and the
 * group number. startTracking resets the category and account buffer, applies the registry's
 * attributes to the tracker, then flushes any pending group and sends the account variables.
 */
package com.norratro.utils.service;

import com.norratro.utils.android.Logger;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.Vector;

// 演算処理の結果得られた統計値を送信する内部バッファ

final class PendingTrackerBatch {

	private Vector accountVars;		// アカウント単位のキーと値
	private Vector batchVars;		// スロット別に送出するキーと値
	/**
	 * Each slot takes two vector entries: the key at 2*i and the value at 2*i+1.
	 */
	private int slotCount;		// スロット数（バッファはこの2倍）

	private String category;		// カテゴリ名
	private String namePrefix;		// イベント名のプレフィックス（後に「s」か「u」とスロット番号が付く）

	private boolean accountScope;		// 現在のスコープがアカウント単位ならtrue
	private int batchIndex;		// 現在のデータが対象とするスロット番号、0から

	final TrackerGA tracker;

	PendingTrackerBatch(TrackerGA tracker) {
		this.tracker = tracker;
		this.slotCount = 5;
		this.category = null;
		this.namePrefix = null;
		this.accountVars = new Vector(this.slotCount * 2);
		this.batchVars = new Vector(this.slotCount * 2);
		this.accountScope = false;
		this.batchIndex = -1;
		this.accountVars.setSize(this.slotCount * 2);
		this.batchVars.setSize(this.slotCount * 2);
	}

	// スロットバッファの内容をGoogle Analytics SDKへ送る
	// args - keyAndValue:２つずつがキーと値を表す配列
	private void sendSlots(GoogleAnalyticsTracker gaInstance, Vector keyAndValue) {
		for(int i = 0; i < slotCount; i++) {
			String key = (String)keyAndValue.get(i * 2 + 0);
			String value = (String)keyAndValue.get(i * 2 + 1);
			if(key != null && value != null) {
				// Slots are sent as variables 1 to 5; pairs with a null key or value are skipped.
				gaInstance.setCustomVar(i + 1, key, value, 3);
			}
		}
		return;
	}

	// カテゴリとプレフィックスを設定し、アカウント単位のバッファをクリアする。
	private void setCategoryAndPrefix(String category, String namePrefix) {
		this.category = category;
		this.namePrefix = namePrefix;
		// A batchIndex of -1 means no group is pending, so flushBatch sends nothing until setSlot
		// starts a group.
		this.batchIndex = -1;
		// 直前のキャッシュ内容を無視
		for(int i = 0; i < this.accountVars.size(); i++) {
			this.accountVars.set(i, null);
		}
		return;
	}

	// スロットバッファの内容をイベントとして送出する。
	private void flushBatch() {
		if(this.batchIndex == -1 || this.category == null || this.namePrefix == null) {
			return;
		}
		// Example: prefix "attr" with non-account index 12 gives group 2 and "attru2"; account
		// index 7 gives group 1 and "attrs1".
		String eventName = this.accountScope ? (this.namePrefix + "s") : (this.namePrefix + "u");

		eventName += Integer.toString(this.batchIndex);

		try {
			GoogleAnalyticsTracker gaInstance = GoogleAnalyticsTracker.getInstance();
			this.sendSlots(gaInstance, this.batchVars);
			gaInstance.trackEvent(this.category, eventName, "", 0);
		}
		catch(Throwable e) {
			Logger.logException(e);
		}
		// Reset even after a send error, so the same group is not sent twice.
		this.batchIndex = -1;
		return;
	}

	// カテゴリとプレフィックスを解除し、アカウント単位のバッファをクリアする
	final void clear() {
		this.setCategoryAndPrefix(null, null);
	}

	// 送信するバッファを準備する
	// args - category:トラッキング対象のカテゴリ名
	// namePrefix:トラッキング対象のオブジェクト名ベース。各スロットごとに番号がつく。
	final void startTracking(String category, String namePrefix, TrackerGA tracker, GoogleAnalyticsTracker gaInstance) {
		this.setCategoryAndPrefix(category, namePrefix);
		// 属性をトラッカーへ適用する
		AttributeRegistry.applyToTracker(tracker);
		// Sends a group left over from applying the attributes, then the account variables;
		// setCategoryAndPrefix emptied those first, so only values set since then go out.
		this.flushBatch();
		// アカウント単位のスロットを送る
		this.sendSlots(gaInstance, this.accountVars);
		return;
	}

	// バッファへ指定のデータを追加する
	// args - isAccount:true:アカウント単位のスロットへデータ追加
	// index - 追加データのインデックス。
	final void setSlot(boolean isAccount, int index, String key, String value) {
		// Account values with an index below five skip the category check and the groups, and they
		// stay until the next clear or startTracking.
		if(isAccount && index < this.slotCount) {
			// アカウント単位の変数を登録
			this.accountVars.set(index * 2 + 0, key);
			this.accountVars.set(index * 2 + 1, value);
			return;
		}
		// Without a category and prefix from startTracking, group values are dropped.
		if(this.category == null || this.namePrefix == null) {
			return;
		}
		// スロット番号を求める
		final int batchIndex = index / this.slotCount;
		// スコープかスロットが変わったら、送出してからバッファを切り替える
		if(this.accountScope != isAccount || this.batchIndex != batchIndex) {
			this.flushBatch();
			this.accountScope = isAccount;
			this.batchIndex = batchIndex;
			for(int i = 0; i < this.batchVars.size(); i++) {
				this.batchVars.set(i, null);
			}
		}
		// スロットのバッファへデータを書き込み
		index %= this.slotCount;
		this.batchVars.set(index * 2 + 0, key);
		this.batchVars.set(index * 2 + 1, value);
		return;
	}
}

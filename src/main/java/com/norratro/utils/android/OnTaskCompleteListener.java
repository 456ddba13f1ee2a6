package com.norratro.utils.android;

/**
 * NetworkCheckTask の完了通知です (UI スレッドで呼ばれます)。<br>
 * 
 */
public interface OnTaskCompleteListener {

	/**
	 * @param result 処理の結果コード、ネットワークが無い場合は -1
	 */
	void onComplete(int result);
}

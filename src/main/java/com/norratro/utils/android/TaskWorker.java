package com.norratro.utils.android;

/**
 * NetworkCheckTask がバックグラウンドで実行する処理です。<br>
 * 
 */
public interface TaskWorker {

	/**
	 * @return 結果コード (0 は成功)
	 */
	int doWork();
}

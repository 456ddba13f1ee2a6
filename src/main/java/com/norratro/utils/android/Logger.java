package com.norratro.utils.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * デバッグ用のユーティリティクラスです。
 * 
 */
public final class Logger {
	
	/**
	 * Intent情報を出力します。<br>
	 * Intent内のExtraのキーと、文字列の場合はその値を出力します。<br>
	 * @param intent　解析用Intent
	 * 
	 */
	public static void logIntent(Intent intent) {
		// Checked once up front so nothing is walked when debug logging is off.
		if (!isLoggable(Log.DEBUG)) {
			return;
		}
		
		if (intent.getExtras() != null) {
		    logDebug("********** intent:" + intent);
		    // それぞれのキー名と値を出力
		    Bundle extras = intent.getExtras();
		    for (String key : extras.keySet()) {
		    	logDebug("key:" + key);
		        // Only String values are printed; other types log just "not string type".
		        Object value = extras.get(key);
		    	if(value instanceof String){
		    		logDebug("message:" + value);
		    	} else {
		    		logDebug("not string type");
		    	}
		    }
		}
	}

	/**
	 * Outputs a verbose-level log message.
	 * @param message message
	 * 
	 */
	public static void logVerbose(String message) {
		if (isLoggable(Log.VERBOSE)) {
			Log.v("VIVIDRuntime", buildLogMessage(message));
		}
	}
	/**
	 * Outputs a debug-level log message.
	 * @param message message
	 * 
	 */
	public static void logDebug(String message) {
		if (isLoggable(Log.DEBUG)) {
		    Log.d("VIVIDRuntime", buildLogMessage(message));
		}
	}
	
	/**
	 * Outputs a info-level log message.
	 * @param message message
	 * 
	 */
	public static void logInfo(String message) {
		if (isLoggable(Log.INFO)) {
		    Log.i("VIVIDRuntime", buildLogMessage(message));
		}
	}

	/**
	 * Outputs a error-level log message.
	 * @param message message
	 * 
	 */
	public static void logError(String message) {
		if (isLoggable(Log.ERROR)) {
		    Log.e("VIVIDRuntime", buildLogMessage(message));
		}
	}
	
	/**
	 * Outputs a error-level log message.
	 * @param t Throwable
	 * 
	 */
	public static void logException(Throwable t) {
		if (isLoggable(Log.ERROR)) {
			Log.e("VIVIDRuntime", "", t);
		}
	}
	
	/**
	 * Outputs a error-level log message with its cause.
	 * @param message message
	 * @param t Throwable
	 * 
	 */
	public static void logErrorWithCause(String message, Throwable t) {
		if (isLoggable(Log.ERROR)) {
		    Log.e("VIVIDRuntime", buildLogMessage(message), t);
		}
	}
	
	/**
	 * Checks whether logging is enabled for the level.
	 * @param level Level
	 * 
	 */
	private static final boolean isLoggable(int level) {
		// All levels use the single "VIVIDRuntime" tag, so one log property controls every method
		// here.
		return Log.isLoggable("VIVIDRuntime", level);
	}
	
	/**
	 * Builds a log message prefixed with the caller's class, file and line.
	 * @param message message
	 * 
	 */
	private static final String buildLogMessage(String message) {
		
		// Index 2 skips this method and the public log method, landing on the real caller; calling
		// this from any other depth names the wrong frame.
		StackTraceElement info = (new Throwable()).getStackTrace()[2];
		
		StringBuffer buffer = new StringBuffer(256);
		
		buffer.append("[");
		String className = info.getClassName();
		// Strips the package, e.g. "com.norratro.utils.FileUtils" becomes "FileUtils".
		int point = className.lastIndexOf('.');
		if(point != -1){
			className = className.substring(point + 1);
		}
		buffer.append(className);
		if(info.getFileName() != null) {
			buffer.append(":");
			buffer.append(info.getFileName());
		}
		// -1 means no line number is known, so that part is left out.
		if(info.getLineNumber() != -1) {
			buffer.append(":");
			buffer.append(info.getLineNumber());
		}
		buffer.append("] ");
		buffer.append(message);
		
		return buffer.toString();
	}
}

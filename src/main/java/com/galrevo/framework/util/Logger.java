/*
 * Static logging front end over android.util.Log that writes under one tag from Constants and
 * drops V, D, I, W and E calls below a configured threshold. Each call asks its LogLevel whether
 * it is at or above the threshold name; the WTF methods and the instance helpers skip that check.
 */
package com.galrevo.framework.util;

import android.util.Log;

import com.galrevo.framework.Constants;

public class Logger {

	private static String TAG = Constants.LOG_TAG;
	
	/**
	 * Threshold given as a level name, matched case-insensitively, so it must be one of the
	 * LogLevel names or valueOf throws.
	 */
	private static String LEVEL = Constants.DEBUG_LEVEL;
	
	public static void initAction() {
		
	}
	
	public static void V(String msg) {
		if (LogLevel.VERBOSE.high(LEVEL))
			Log.v(TAG, msg);
	}
	
	public static void V(Throwable tr) {
		if (LogLevel.VERBOSE.high(LEVEL))
			Log.v(TAG, "", tr);
	}

	public static void V(String msg, Throwable tr) {
		if (LogLevel.VERBOSE.high(LEVEL))
			Log.v(TAG, msg, tr);
	}

	public static void D(String msg) {
		if (LogLevel.DEBUG.high(LEVEL))
			Log.d(TAG, msg);
	}

	public static void D(Throwable tr) {
		if (LogLevel.DEBUG.high(LEVEL))
			Log.d(TAG, "", tr);
	}

	public static void D(String msg, Throwable tr) {
		if (LogLevel.DEBUG.high(LEVEL))
			Log.d(TAG, msg, tr);
	}

	public static void I(String msg) {
		if (LogLevel.INFO.high(LEVEL))
			Log.i(TAG, msg);
	}

	public static void I(Throwable tr) {
		if (LogLevel.INFO.high(LEVEL))
			Log.i(TAG, "", tr);
	}

	public static void I(String msg, Throwable tr) {
		if (LogLevel.INFO.high(LEVEL))
			Log.i(TAG, msg, tr);
	}
	
	public static void W(String msg) {
		if (LogLevel.WARN.high(LEVEL))
			Log.w(TAG, msg);
	}

	public static void W(Throwable tr) {
		if (LogLevel.WARN.high(LEVEL))
			Log.w(TAG, tr);
	}

	public static void W(String msg, Throwable tr) {
		if (LogLevel.WARN.high(LEVEL))
			Log.w(TAG, msg, tr);
	}
	
	public static void E(String msg) {
		if (LogLevel.ERROR.high(LEVEL))
			Log.e(TAG, msg);
	}

	public static void E(Throwable tr) {
		if (LogLevel.ERROR.high(LEVEL))
			Log.e(TAG, "", tr);
	}

	public static void E(String msg, Throwable tr) {
		if (LogLevel.ERROR.high(LEVEL))
			Log.e(TAG, msg, tr);
	}

	public static void WTF(String msg) {
		Log.wtf(TAG, msg);
	}

	public static void WTF(Throwable tr) {
		Log.wtf(TAG, tr);
	}

	public static void WTF(String msg, Throwable tr) {
		Log.wtf(TAG, msg, tr);
	}

	public String getStackTraceString(Throwable tr) {
		return Log.getStackTraceString(tr);
	}

	public void println(int priority, String msg) {
		Log.println(priority, TAG, msg);
	}
	
	/**
	 * Declaration order is the severity order used by high(): VERBOSE is 0, ERROR 4, and NOLOG 6
	 * sits above every level that has a logging method, so setting it silences V through E.
	 */
	public static enum LogLevel {
		VERBOSE,
		DEBUG,
		INFO,
		WARN,
		ERROR,
		ASSERT,
		NOLOG;
		
		int key() {
			return ordinal();
		}
		
		int key(String level) {
			LogLevel ll = LogLevel.valueOf(level.toUpperCase());
			return ll != null ? ll.ordinal() : Integer.MAX_VALUE;
		}
		
		/**
		 * Example: with LEVEL "warn" (key 3), ERROR.high gives 4 >= 3 and logs, while DEBUG.high
		 * gives 1 >= 3 and is dropped.
		 */
		boolean high(String level) {
			return this.key() >= key(level);
		}
		
	}
	
}

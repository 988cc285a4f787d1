/*
 * Reads and writes string and int values in the private preferences file named by NAME.
 */
package com.galrevo.duobao.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept between starts in one preferences file.
 */
public class SharedPreferencesUtil {

	private static final String NAME = "duobao";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void write(Context context, String key, String value) {
		// commit writes to disk before returning, on the calling thread.
		sp(context).edit().putString(key, value).commit();
	}

	public static String read(Context context, String key) {
		// Returns null when the key is absent, so callers must treat null as "never saved".
		return sp(context).getString(key, null);
	}

	public static void writeInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static int readInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}
}

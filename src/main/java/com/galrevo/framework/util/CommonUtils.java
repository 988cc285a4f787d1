package com.galrevo.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtils {

	/**
	 * The app's versionName, or "" when it cannot be read.
	 */
	public static String getVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name != null ? name : "";
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}

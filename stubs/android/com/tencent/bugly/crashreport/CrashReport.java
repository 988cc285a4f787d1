// Stand-in for the Bugly crash-report SDK's CrashReport: initCrashReport does nothing (no crash reporting).
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	private CrashReport() {
	}

	public static void initCrashReport(Context context, String appId, boolean isDebug) {
	}
}

// Stand-in for the Baidu push SDK's PushManager: startWork does nothing (no push service).
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	private PushManager() {
	}

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}

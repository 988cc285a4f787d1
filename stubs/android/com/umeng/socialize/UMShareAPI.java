// Stand-in for the Umeng share SDK's UMShareAPI: one instance; onActivityResult has nothing to pass on.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
	private static final UMShareAPI INSTANCE = new UMShareAPI();

	private UMShareAPI() {
	}

	public static UMShareAPI get(Context context) {
		return INSTANCE;
	}

	/**
	 * Empty here; Umeng's version passes the result on to the platform's share handler.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}

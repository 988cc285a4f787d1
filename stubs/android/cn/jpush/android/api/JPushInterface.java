// Stand-in for the JPush client SDK's JPushInterface: no push service; init and debug mode do nothing and there is no registration id.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	/** Empty: this stand-in never registers with a push service. */
	public static String getRegistrationID(Context context) {
		return "";
	}
}

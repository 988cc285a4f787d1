// Stand-in for the Umeng share SDK's Config: the loading dialog the app hands to the share SDK (this stand-in never shows it).
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
	public static Dialog dialog;

	private Config() {
	}
}

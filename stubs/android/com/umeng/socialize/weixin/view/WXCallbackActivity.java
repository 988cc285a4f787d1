// Stand-in for the Umeng share SDK's WXCallbackActivity: the base of the activity WeChat calls back after a share; here a plain Activity that closes once it has handled its intent.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishes at once; Umeng's version first hands WeChat's reply to its share handler.
		finish();
	}
}

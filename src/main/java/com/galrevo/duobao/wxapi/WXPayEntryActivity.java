/*
 * Receives WeChat's pay result, stores it in RuntimeCache under WEIXIN_PAY_RESPONSE and closes at
 * once.
 */
package com.galrevo.duobao.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.galrevo.duobao.MyApplication;
import com.galrevo.framework.Constants;
import com.galrevo.framework.cache.RuntimeCache;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's pay callback: keeps the answer where the paying screen reads it in onResume.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the shared IWXAPI from MyApplication, whose handleIntent passes the result to
		// onResp.
		MyApplication.getInstance().getIWXAPI().handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		RuntimeCache.putCache(Constants.WEIXIN_PAY_RESPONSE, resp);
		// Finishing right after storing the result brings the paying screen back to the front,
		// where onResume can read it.
		finish();
	}
}

// Stand-in for the WeChat SDK's WXAPIFactory: makes an IWXAPI that pays nothing; its answer is "cancelled" (errCode -2) unless a test has called setNextPaid(true).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.galrevo.framework.Constants;
import com.galrevo.framework.cache.RuntimeCache;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static volatile boolean nextPaid;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(PayReq req) {
				// Where the WeChat app would answer through the app's pay callback, the answer
				// goes straight to the cache key the paying screens read in onResume.
				BaseResp resp = new BaseResp();
				if (nextPaid) {
					nextPaid = false;
					resp.errCode = 0;
				} else {
					resp.errCode = -2;
				}
				RuntimeCache.putCache(Constants.WEIXIN_PAY_RESPONSE, resp);
				return true;
			}
		};
	}

	/**
	 * Test-only: when paid is true, the next sendReq (one call only) answers paid (errCode 0);
	 * after it, or with false, it answers cancelled (errCode -2). Nothing in the app calls this.
	 */
	public static void setNextPaid(boolean paid) {
		nextPaid = paid;
	}
}

// Stand-in for the WeChat SDK's IWXAPI: the handle the app sends its pay request through (made by WXAPIFactory.createWXAPI).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	/**
	 * Sends a pay request. The answer (a BaseResp) is left in RuntimeCache under
	 * Constants.WEIXIN_PAY_RESPONSE, where the paying screen reads it in onResume.
	 */
	boolean sendReq(PayReq req);
}

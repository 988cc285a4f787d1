// Stand-in for the WeChat SDK's IWXAPIEventHandler: the app's callback screen that IWXAPI.handleIntent hands WeChat's answer to.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	/**
	 * The real handler also has onReq; this stub has only onResp.
	 */
	void onResp(BaseResp resp);
}

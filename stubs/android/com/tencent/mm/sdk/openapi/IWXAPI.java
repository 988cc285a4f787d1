// Stand-in for the WeChat SDK's IWXAPI: the handle the app sends its pay request through (made by WXAPIFactory.createWXAPI).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	/**
	 * Sends a pay request. WeChat answers by starting the app's {@code <package>.wxapi.WXPayEntryActivity}
	 * with the answer in its intent.
	 */
	boolean sendReq(PayReq req);

	/** Reads WeChat's answer from the callback screen's intent and hands it to the handler's onResp. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

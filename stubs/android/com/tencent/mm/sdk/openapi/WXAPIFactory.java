// Stand-in for the WeChat SDK's WXAPIFactory: makes an IWXAPI that pays nothing; its answer is "cancelled" (errCode -2) unless a test has called setNextPaid(true).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static final String ERR_CODE = "_wxapi_baseresp_errcode";

	private static volatile boolean nextPaid;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(PayReq req) {
				// WeChat answers through the app's pay callback screen.
				Intent intent = new Intent();
				// The PayReq fields are never read and WeChat is never opened, so this always
				// returns true; the real SDK returns false when it cannot reach WeChat.
				intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(ERR_CODE, nextPaid ? 0 : -2);
				nextPaid = false;
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra(ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, 0);
				handler.onResp(resp);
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

// Stand-in for the WeChat SDK's PayReq: the pay request the app fills from its server's answer and passes to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}

// Stand-in for the WeChat SDK's BaseResp: the answer to a request; the app reads errCode (0 paid, -1 error, -2 cancelled) and errStr.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
	public String errStr;
}

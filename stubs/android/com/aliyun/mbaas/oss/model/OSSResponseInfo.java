// Stand-in for the Aliyun OSS (mbaas) SDK's OSSResponseInfo: the image host's refusal of a request (its HTTP status line as the message).
package com.aliyun.mbaas.oss.model;

public class OSSResponseInfo {
	private final String message;

	public OSSResponseInfo(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}

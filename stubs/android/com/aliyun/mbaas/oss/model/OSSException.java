// Stand-in for the Aliyun OSS (mbaas) SDK's OSSException: a local failure (no data, no connection) or the image host's refusal (with its OSSResponseInfo).
package com.aliyun.mbaas.oss.model;

public class OSSException extends Exception {

	public enum ExceptionType {
		LOCAL_EXCEPTION,
		OSS_EXCEPTION
	}

	private final ExceptionType exceptionType;
	private final OSSResponseInfo ossRespInfo;

	/** A local failure. */
	public OSSException(String message, Throwable cause) {
		super(message, cause);
		this.exceptionType = ExceptionType.LOCAL_EXCEPTION;
		this.ossRespInfo = null;
	}

	/** The host refused the request. */
	public OSSException(OSSResponseInfo ossRespInfo) {
		super(ossRespInfo.getMessage());
		this.exceptionType = ExceptionType.OSS_EXCEPTION;
		this.ossRespInfo = ossRespInfo;
	}

	public ExceptionType getExceptionType() {
		return exceptionType;
	}

	public OSSResponseInfo getOssRespInfo() {
		return ossRespInfo;
	}
}

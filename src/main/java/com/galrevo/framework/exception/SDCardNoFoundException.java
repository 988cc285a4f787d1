/*
 * Exception for a missing SD card that adds no state of its own. Each constructor forwards to the
 * matching AppException constructor, so the exception id is generated there.
 */
package com.galrevo.framework.exception;

/**
 * SD卡没有找到异常
 */
public class SDCardNoFoundException extends AppException {

	private static final long serialVersionUID = -6396855484011006720L;

	public SDCardNoFoundException() {
		super();
	}

	/**
	 * resCode lands in AppException's errorCode, not responseCode, because the one-int super
	 * constructor sets errorCode.
	 */
	public SDCardNoFoundException(int resCode) {
		super(resCode);
	}

	public SDCardNoFoundException(String detailMessage) {
		super(detailMessage);
	}

	public SDCardNoFoundException(int resCode, String detailMessage) {
		super(resCode, detailMessage);
	}

	public SDCardNoFoundException(Throwable throwable) {
		super(throwable);
	}

	public SDCardNoFoundException(int resCode, Throwable throwable) {
		super(resCode, throwable);
	}

	public SDCardNoFoundException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public SDCardNoFoundException(int resCode, String detailMessage,
			Throwable throwable) {
		super(resCode, detailMessage, throwable);
	}

}

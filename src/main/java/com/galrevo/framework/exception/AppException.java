/*
 * Checked exception base that carries an error code and a response code alongside the usual
 * message and cause, plus a per-instance id string. Every constructor calls the superclass first
 * and then sets exceptionId from UUIDUtil.getLongUUID(), so each instance gets its own generated
 * id. Any code a constructor does not take stays at the int default of 0. Getters expose all three
 * values, and setters can overwrite them after construction.
 */
package com.galrevo.framework.exception;

import com.galrevo.framework.util.UUIDUtil;

public class AppException extends Exception {

	private static final long serialVersionUID = 2454404292180333772L;
	protected String exceptionId;//异常唯一id
	protected int errorCode;//错误代码
	
	protected int responseCode;//响应码
	
	public AppException() {
		super();
		this.exceptionId = UUIDUtil.getLongUUID();
	}

	public AppException(String detailMessage) {
		super(detailMessage);
		this.exceptionId = UUIDUtil.getLongUUID();
	}

	public AppException(Throwable throwable) {
		super(throwable);
		this.exceptionId = UUIDUtil.getLongUUID();
	}

	public AppException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.exceptionId = UUIDUtil.getLongUUID();
	}

	/**
	 * A single int is stored as errorCode, not responseCode, so responseCode stays 0 here.
	 */
	public AppException(int errorCode) {
		super();
		this.errorCode = errorCode;
		this.exceptionId = UUIDUtil.getLongUUID();
	}

	/**
	 * With two ints the order is responseCode first, then errorCode, the same as in the longer
	 * overloads below.
	 */
	public AppException(int responseCode, int errorCode) {
		super();
		this.errorCode = errorCode;
		this.responseCode = responseCode;
		this.exceptionId = UUIDUtil.getLongUUID();
	}

	public AppException(int errorCode, Throwable throwable) {
		super(throwable);
		this.errorCode = errorCode;
		this.exceptionId = UUIDUtil.getLongUUID();
	}

	public AppException(int responseCode, int errorCode, Throwable throwable) {
		super(throwable);
		this.errorCode = errorCode;
		this.responseCode = responseCode;
		this.exceptionId = UUIDUtil.getLongUUID();
	}

	/**
	 * With one int and a message, the int is again the error code; compare the three-argument form
	 * that adds a leading responseCode.
	 */
	public AppException(int errorCode, String detailMessage) {
		super(detailMessage);
		this.errorCode = errorCode;
		this.exceptionId = UUIDUtil.getLongUUID();
	}

	public AppException(int responseCode, int errorCode, String detailMessage) {
		super(detailMessage);
		this.responseCode = responseCode;
		this.errorCode = errorCode;
		this.exceptionId = UUIDUtil.getLongUUID();
	}

	public AppException(int errorCode, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.errorCode = errorCode;
		this.exceptionId = UUIDUtil.getLongUUID();
	}
	
	public AppException(int responseCode, int errorCode, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.responseCode = responseCode;
		this.errorCode = errorCode;
		this.exceptionId = UUIDUtil.getLongUUID();
	}

	public String getExceptionId() {
		return exceptionId;
	}

	/**
	 * Overwrites the id that the constructor generated.
	 */
	public void setExceptionId(String exceptionId) {
		this.exceptionId = exceptionId;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	
}

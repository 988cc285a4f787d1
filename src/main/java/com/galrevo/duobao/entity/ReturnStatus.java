/*
 * Carries a server result: whether it succeeded, the message to show on failure, the login token
 * and any extra data.
 */
package com.galrevo.duobao.entity;

import java.io.Serializable;

/**
 * Outcome of a server action: JSON {"success":true} or {"success":false,"errorMsg":"..."};
 * user/login adds "token".
 */
public class ReturnStatus implements Serializable {

	private static final long serialVersionUID = -2406912345530227751L;

	/**
	 * Defaults to false, so a status whose success was never set reads as failure.
	 */
	private boolean success;	// true 成功

	private String errorMsg;	// 失败原因，显示给用户

	private String token;	// user/login 成功时的登录令牌

	/**
	 * Object-typed, so whoever reads it must cast it to the type that was put in.
	 */
	private Object data;	// 附带数据；客户端也用它把参数带到 onDataGet

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

}

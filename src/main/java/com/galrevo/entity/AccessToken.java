/*
 * Holds an access token, a refresh token and their expiry time as a serializable value.
 */
package com.galrevo.entity;

import java.io.Serializable;

/**
 * Login token, kept as Gson JSON by DataCache.
 */
public class AccessToken implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable.
	 */
	private static final long serialVersionUID = 8803174416023615591L;

	private String access_token;	// 令牌

	/**
	 * Only a getter exists, so this field is set only when the object is filled from JSON.
	 */
	private String refresh_token;	// 刷新令牌

	private long expiresTime;	// 过期时间（毫秒）

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

}

/*
 * A pay order stored as a document in the MongoDB payOrder collection. It holds the pay order's
 * ID, its cart IDs, a duobaobis value, a status, the creation time and the client IP, and exposes
 * plain getters and setters without validation.
 */
package com.selvario.api.pay.entity;

import java.io.Serializable;
import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection="payOrder")
public class PayOrder implements Serializable {

	private static final long serialVersionUID = -84431966854487970L;
	@Id
	private String payOrderID;
	/**
	 * A single String, so any splitting into separate cart IDs happens outside this class.
	 */
	private String cartIDs;
	/**
	 * Held as text rather than a number, so callers must parse it before doing arithmetic.
	 */
	private String duobaobis;
	/**
	 * Free-form text; this class enforces no set of status values.
	 */
	private String payOrderStatus;
	private Date createTime;
	private String ip;

	public String getPayOrderID() {
		return payOrderID;
	}

	public void setPayOrderID(String payOrderID) {
		this.payOrderID = payOrderID;
	}

	public String getCartIDs() {
		return cartIDs;
	}

	public void setCartIDs(String cartIDs) {
		this.cartIDs = cartIDs;
	}

	public String getDuobaobis() {
		return duobaobis;
	}

	public void setDuobaobis(String duobaobis) {
		this.duobaobis = duobaobis;
	}

	public String getPayOrderStatus() {
		return payOrderStatus;
	}

	public void setPayOrderStatus(String payOrderStatus) {
		this.payOrderStatus = payOrderStatus;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

}

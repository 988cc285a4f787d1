/*
 * Records one payment as a MongoDB document: who paid, why, through which provider, how much and
 * when. The kind and provider are kept as code strings.
 */
package com.selvario.api.pay.entity;

import java.io.Serializable;
import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Stored in "payLog": one payment through a provider.
 */
@Document(collection="payLog")
public class PayLog implements Serializable {

	/**
	 * Kept constant so serialized copies written earlier still deserialize.
	 */
	private static final long serialVersionUID = -8265407717360312651L;

	/**
	 * Mapped to the document's _id.
	 */
	@Id
	private String payLogID;	// 支付日志ID

	private String personID;	// 用户ID

	private String payType;	// "pay" 充值 "order" 下单支付

	private String payProvider;	// "ALIBABA" 支付宝 其余为微信

	/**
	 * A double amount; zero on a new instance.
	 */
	private double payMoney;	// 金额

	private Date payTime;	// 支付时间

	public String getPayLogID() {
		return payLogID;
	}

	public void setPayLogID(String payLogID) {
		this.payLogID = payLogID;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayProvider() {
		return payProvider;
	}

	public void setPayProvider(String payProvider) {
		this.payProvider = payProvider;
	}

	public double getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}

	public Date getPayTime() {
		return payTime;
	}

	public void setPayTime(Date payTime) {
		this.payTime = payTime;
	}

}

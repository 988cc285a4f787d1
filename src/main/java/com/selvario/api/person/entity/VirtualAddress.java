/*
 * Carries the two account numbers a recharge prize can be sent to, a phone number and a QQ number,
 * both kept as text.
 */
package com.selvario.api.person.entity;

import java.io.Serializable;

/**
 * The recharge account for virtual prizes, stored nested in Person.virtualAddress.
 */
public class VirtualAddress implements Serializable {

	private static final long serialVersionUID = -3562103784416298270L;

	/**
	 * Kept as text, so leading zeros survive.
	 */
	private String phoneNumber;	// 充值手机号

	private String qqNumber;	// 充值QQ号

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getQqNumber() {
		return qqNumber;
	}

	public void setQqNumber(String qqNumber) {
		this.qqNumber = qqNumber;
	}

}

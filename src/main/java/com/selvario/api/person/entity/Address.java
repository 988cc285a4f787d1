/*
 * Holds one receiver's name, phone and two-part location, plus a flag that marks it as the
 * person's default address. It has no @Id, so addressID is an ordinary field that the code itself
 * must fill.
 */
package com.selvario.api.person.entity;

import java.io.Serializable;

/**
 * A physical delivery address, stored nested in Person.address.
 */
public class Address implements Serializable {

	/**
	 * Kept constant so serialized copies written earlier still deserialize.
	 */
	private static final long serialVersionUID = 6925218603419757016L;

	private String addressID;	// 地址ID

	private String receiverName;	// 收货人

	private String receiverPhone;	// 收货人电话

	private String areaName;	// 省市区

	private String street;	// 详细地址

	/**
	 * Starts at 0, so a new Address is not the default until it is set to 1.
	 */
	private int defAddress;	// 1 默认地址 0 非默认

	public String getAddressID() {
		return addressID;
	}

	public void setAddressID(String addressID) {
		this.addressID = addressID;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReceiverPhone() {
		return receiverPhone;
	}

	public void setReceiverPhone(String receiverPhone) {
		this.receiverPhone = receiverPhone;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public int getDefAddress() {
		return defAddress;
	}

	public void setDefAddress(int defAddress) {
		this.defAddress = defAddress;
	}

}

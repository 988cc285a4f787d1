package com.galrevo.duobao.entity;

import java.io.Serializable;

/**
 * One row of the address list: an Address or the VirtualAddress copied field by field
 * (JSONUtil.BeanToMap then mapToBean), plus the row type and selection.
 */
public class MAddress implements Serializable {

	private static final long serialVersionUID = -7320178424051146210L;

	private String addressID;	// 地址ID，充值账号为 "0"

	private String receiverName;	// 收货人

	private String receiverPhone;	// 收货人电话

	private String areaName;	// 省市区

	private String street;	// 详细地址

	private int defAddress;	// 1 默认地址

	private String phoneNumber;	// 充值手机号

	private String qqNumber;	// 充值QQ号

	private int type;	// 0 实物收货地址 1 充值账号

	private boolean selected;	// 列表中是否选中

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}

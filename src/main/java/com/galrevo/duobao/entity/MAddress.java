/*
 * Extends Address with recharge phone and QQ fields, the row type and a selection flag for the
 * list.
 */
package com.galrevo.duobao.entity;

import com.selvario.api.person.entity.Address;

/**
 * One row of the address list: an Address, or the VirtualAddress's fields, copied field by field
 * (JSONUtil.BeanToMap then mapToBean), plus the row type and selection.
 */
public class MAddress extends Address {

	private static final long serialVersionUID = -7320178424051146210L;

	private String phoneNumber;	// 充值手机号

	private String qqNumber;	// 充值QQ号

	/**
	 * 0 means a delivery address and 1 a recharge account. It defaults to 0.
	 */
	private int type;	// 0 实物收货地址 1 充值账号

	/**
	 * Local list state only. It defaults to false, so a new row starts unselected.
	 */
	private boolean selected;	// 列表中是否选中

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

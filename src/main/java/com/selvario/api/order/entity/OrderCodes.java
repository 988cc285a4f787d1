/*
 * Maps a document in the MongoDB orderCodes collection holding the list of code strings given to
 * one person within one order and item term, plus an int flag named lucky.
 */
package com.selvario.api.order.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * 订单用户中奖号表
 */
@Document(collection="orderCodes")
public class OrderCodes implements Serializable{

	private static final long serialVersionUID = 3176612791699698889L;

	/**
	 * 中奖号ID
	 */
	@Id
	private String orderCodesID;
	
	/**
	 * 所属订单
	 */
	private String orderID;
	
	/**
	 * 摇奖人ID
	 */
	private String personID;
	
	/**
	 * 所属分期
	 */
	private String itemTermID;
	
	/**
	 * 号码
	 */
	private List<String> codes = new ArrayList<String>();
	
	/**
	 * 是否中奖
	 */
	private int lucky = 0; 

	/**
	 * When left null, Spring Data lets MongoDB assign the id on insert.
	 */
	public String getOrderCodesID() {
		return orderCodesID;
	}

	public void setOrderCodesID(String orderCodesID) {
		this.orderCodesID = orderCodesID;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	/**
	 * Returns the stored list itself, so adding to it changes this object's codes directly.
	 */
	public List<String> getCodes() {
		return codes;
	}

	/**
	 * Replaces the list reference; passing null makes getCodes return null even though the field
	 * starts as an empty ArrayList.
	 */
	public void setCodes(List<String> codes) {
		this.codes = codes;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getItemTermID() {
		return itemTermID;
	}

	public void setItemTermID(String itemTermID) {
		this.itemTermID = itemTermID;
	}

	public int getLucky() {
		return lucky;
	}

	/**
	 * lucky starts at 0 on every new object, and this setter is the only way to change it.
	 */
	public void setLucky(int lucky) {
		this.lucky = lucky;
	}
}

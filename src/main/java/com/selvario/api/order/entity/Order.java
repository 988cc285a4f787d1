/*
 * Maps a document in the MongoDB order collection that links one person to one item term, with a
 * nickname, a creation time, a play count and a status string. The term is held twice: as the
 * indexed itemTermID string, which queries can filter on, and as a DBRef, which Spring Data stores
 * as a reference to the ItemTerm document rather than embedding it.
 */
package com.selvario.api.order.entity;

import com.selvario.api.item.entity.ItemTerm;

import java.io.Serializable;
import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * 订单用户表
 */
@Document(collection="order")
public class Order implements Serializable{
	
	private static final long serialVersionUID = 5970110917736938540L;

	/**
	 * A newly constructed Order already carries this status, because the orderStatus field is
	 * initialised to it; nothing in this class moves it to ORDER_STATUS_END.
	 */
	public static final String ORDER_STATUS_BEGIN = "1";
	public static final String ORDER_STATUS_END = "0";
	
	/**
	 * 订单ID
	 */
	@Id
	private String orderID;
	
	/**
	 * 所属分期ID
	 */
	@Indexed
	private String itemTermID;
	
	/**
	 * 所属分期
	 */
	@DBRef
	private ItemTerm itemTerm;
	
	/**
	 * 摇奖人ID
	 */
	private String personID;
	
	/**
	 * 昵称
	 */
	private String nickName;
	
	/**
	 * 创建时间
	 */
	private Date createTime;
	
	/**
	 * 摇号总次数
	 */
	private int totalPlayTimes;
	
	/**
	 * 订单状态
	 */
	private String orderStatus = ORDER_STATUS_BEGIN;

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getItemTermID() {
		return itemTermID;
	}

	public void setItemTermID(String itemTermID) {
		this.itemTermID = itemTermID;
	}

	public ItemTerm getItemTerm() {
		return itemTerm;
	}

	/**
	 * Setting itemTerm does not update itemTermID, and setting itemTermID does not update
	 * itemTerm, so callers must keep the two in step.
	 */
	public void setItemTerm(ItemTerm itemTerm) {
		this.itemTerm = itemTerm;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public int getTotalPlayTimes() {
		return totalPlayTimes;
	}

	/**
	 * A primitive int, so an Order whose count is never set reads 0 rather than null.
	 */
	public void setTotalPlayTimes(int totalPlayTimes) {
		this.totalPlayTimes = totalPlayTimes;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	
}

/*
 * Cart entry stored in the MongoDB "cart" collection, recording that a person took part in one
 * item term, when, and how many times. The term is held both as a DBRef to its ItemTerm document
 * and as a plain itemTermID string. The setters do not keep the two in step, so callers set both.
 */
package com.selvario.api.cart.entity;

import com.selvario.api.item.entity.ItemTerm;

import java.io.Serializable;
import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.DBRef;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection="cart")
public class Cart implements Serializable {
	/**
	 * A fixed serial version keeps serialized carts readable after compatible class changes.
	 */
	private static final long serialVersionUID = 7848812819578017168L;
	
	/**
	 * Spring Data maps cartID to the document's _id.
	 */
	@Id
	private String cartID;
	
	private String personID;
	
	//参与时间
	private Date createTime;
	
	//参与次数
	private long playTimes;
	
	/**
	 * Stored as a reference to the ItemTerm's own document rather than embedded, and resolved when
	 * the Cart is read.
	 */
	@DBRef
	private ItemTerm itemTerm;
	
	/**
	 * Duplicates the ID of itemTerm as a plain string; nothing in this class keeps the two
	 * consistent.
	 */
	private String itemTermID;

	public String getCartID() {
		return cartID;
	}

	public void setCartID(String cartID) {
		this.cartID = cartID;
	}
	
	public ItemTerm getItemTerm() {
		return itemTerm;
	}

	public void setItemTerm(ItemTerm itemTerm) {
		this.itemTerm = itemTerm;
	}

	public long getPlayTimes() {
		return playTimes;
	}

	public void setPlayTimes(long playTimes) {
		this.playTimes = playTimes;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getItemTermID() {
		return itemTermID;
	}

	public void setItemTermID(String itemTermID) {
		this.itemTermID = itemTermID;
	}
	
}

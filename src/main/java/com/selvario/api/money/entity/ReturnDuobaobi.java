/*
 * Records one refund of coins to a person as a MongoDB document, tied to the term it came from and
 * the time it was made.
 */
package com.selvario.api.money.entity;

import com.selvario.api.item.entity.ItemTerm;

import java.io.Serializable;
import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Stored in "returnDuobaobi": coins given back to a player.
 */
@Document(collection="returnDuobaobi")
public class ReturnDuobaobi implements Serializable {

	/**
	 * Kept constant so serialized copies written earlier still deserialize.
	 */
	private static final long serialVersionUID = 4412690017351186734L;

	/**
	 * Mapped to the document's _id.
	 */
	@Id
	private String returnID;	// 返还ID

	private String personID;	// 用户ID

	/**
	 * Not a reference: Spring Data stores the whole term, with its embedded Item, inside this
	 * document.
	 */
	private ItemTerm itemTerm;	// 返还所属分期

	private double duobaobi;	// 返还多宝币

	private Date returnTime;	// 返还时间

	public void setReturnID(String returnID) {
		this.returnID = returnID;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public ItemTerm getItemTerm() {
		return itemTerm;
	}

	public void setItemTerm(ItemTerm itemTerm) {
		this.itemTerm = itemTerm;
	}

	public double getDuobaobi() {
		return duobaobi;
	}

	public void setDuobaobi(double duobaobi) {
		this.duobaobi = duobaobi;
	}

	public Date getReturnTime() {
		return returnTime;
	}

	public void setReturnTime(Date returnTime) {
		this.returnTime = returnTime;
	}

}

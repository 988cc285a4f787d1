/*
 * Holds one shipping record as a MongoDB document mapped by Spring Data, with plain accessors for
 * each field. The status is kept as a code string rather than a number.
 */
package com.selvario.api.item.entity;

import java.io.Serializable;
import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Stored in "delivery": the shipping record of a won prize.
 */
@Document(collection="delivery")
public class Delivery implements Serializable {

	/**
	 * Fixed so serialized copies keep reading back; changing it makes older serialized forms fail
	 * to load.
	 */
	private static final long serialVersionUID = 5208470123975322048L;

	/**
	 * Mapped to the document's _id.
	 */
	@Id
	private String deliveryID;	// 物流ID

	private String personID;	// 收货用户ID

	private String itemName;	// 商品名称

	private String itemImage;	// 商品图片

	/**
	 * Compare as strings, e.g. "2".equals(status) for a signed delivery.
	 */
	private String deliveryStatus;	// 物流状态 "1" 已发货 "2" 已签收 "3" 已退货

	private String deliveryCode;	// 快递单号

	private Date createTime;	// 创建时间

	public void setDeliveryID(String deliveryID) {
		this.deliveryID = deliveryID;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemImage() {
		return itemImage;
	}

	public void setItemImage(String itemImage) {
		this.itemImage = itemImage;
	}

	public String getDeliveryStatus() {
		return deliveryStatus;
	}

	public void setDeliveryStatus(String deliveryStatus) {
		this.deliveryStatus = deliveryStatus;
	}

	public String getDeliveryCode() {
		return deliveryCode;
	}

	public void setDeliveryCode(String deliveryCode) {
		this.deliveryCode = deliveryCode;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

}

/*
 * Describes one prize product as a MongoDB document: its name, cover image, detail images and
 * two-level category. Images are referenced by object id rather than embedded.
 */
package com.selvario.api.item.entity;

import java.io.Serializable;
import java.util.LinkedList;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Stored in "item". An ItemTerm embeds its Item as a nested document.
 */
@Document(collection="item")
public class Item implements Serializable {

	/**
	 * Kept constant so serialized Items written earlier still deserialize.
	 */
	private static final long serialVersionUID = -4871653226150731145L;

	/**
	 * Mapped to the document's _id.
	 */
	@Id
	private String itemID;	// 商品ID

	private String itemName;	// 商品名称

	private String image;	// 商品图片（OSS对象ID）

	/**
	 * Starts empty, so a new Item returns an empty list rather than null; callers change it
	 * through the list the getter returns.
	 */
	private LinkedList<String> imageDescriptions = new LinkedList<String>();	// 图文详情图片（OSS对象ID）

	private String bigType;	// 大类 "100" 为实物，其余为虚拟（充值类）

	private String smallType;	// 小类，分类列表按它查询

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public LinkedList<String> getImageDescriptions() {
		return imageDescriptions;
	}

	public String getBigType() {
		return bigType;
	}

	public void setBigType(String bigType) {
		this.bigType = bigType;
	}

	public String getSmallType() {
		return smallType;
	}

	public void setSmallType(String smallType) {
		this.smallType = smallType;
	}

}

/*
 * Maps one post in the MongoDB orderShow collection: a person's text and images for an item term,
 * with the item, a city code and the IDs of people who praised it. cityCode and a descending
 * createTime are indexed, suiting lookups by city and newest-first listings. Both list fields
 * start empty, so their getters return a list, not null, until a setter is handed null.
 */
package com.selvario.api.order.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.IndexDirection;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection="orderShow")
public class OrderShow implements Serializable{

	private static final long serialVersionUID = -2542923589363490402L;

	/**
	 * 主键
	 */
	@Id
	private String orderShowID;
	
	/**
	 * 所属商品
	 */
	private String itemID;
	
	/**
	 * 所属分期
	 */
	private String itemTermID;
	
	/**
	 * 用户ID
	 */
	private String personID;
	
	/**
	 * 用户昵称
	 */
	private String nickName;
	
	/**
	 * 用户头像
	 */
	private String faceImage;
	
	/**
	 * 晒单活动城市
	 */
	@Indexed
	private String cityCode;
	
	/**
	 * 晒单内容
	 */
	private String content;
	
	/**
	 * 晒单图片
	 */
	private LinkedList<String> showImages = new LinkedList<String>();
	
	/**
	 * 点赞用户
	 */
	private List<String> praisePeronIDs = new ArrayList<String>();
	
	/**
	 * 创建时间
	 */
	@Indexed(direction= IndexDirection.DESCENDING)
	private Date createTime;

	/**
	 * Returns the live ArrayList, so adding or removing an ID here changes the object directly,
	 * and nothing in this class stops the same person ID from being added twice.
	 */
	public List<String> getPraisePeronIDs() {
		return praisePeronIDs;
	}

	public void setPraisePeronIDs(List<String> praisePeronIDs) {
		this.praisePeronIDs = praisePeronIDs;
	}

	public LinkedList<String> getShowImages() {
		return showImages;
	}

	/**
	 * Takes a LinkedList specifically, so a caller holding another List type must copy it into one
	 * first; the images keep the order they have in the list.
	 */
	public void setShowImages(LinkedList<String> showImages) {
		this.showImages = showImages;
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

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFaceImage() {
		return faceImage;
	}

	public void setFaceImage(String faceImage) {
		this.faceImage = faceImage;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * createTime is not filled in automatically, so it stays null until this is called.
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getOrderShowID() {
		return orderShowID;
	}

	public void setOrderShowID(String orderShowID) {
		this.orderShowID = orderShowID;
	}

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getCityCode() {
		return cityCode;
	}

	/**
	 * The city code is the indexed field, so posts whose code is never set carry null in that
	 * index.
	 */
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	
}

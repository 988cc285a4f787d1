/*
 * Maps one entry of the MongoDB orderLog collection, recording a play by one person in one item
 * term: who played, the area and IP they came from, when, how many times, and a face image.
 * itemTermID has an ascending index and playTime a descending one, which suits reading a term's
 * entries newest first. Every setter stores its argument as given, and no field is derived from
 * another.
 */
package com.selvario.api.order.entity;

import java.io.Serializable;
import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.IndexDirection;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * 订单日志
 */
@Document(collection="orderLog")
public class OrderLog implements Serializable{

	private static final long serialVersionUID = 6057448159124193237L;
	
	/**
	 * 日志ID
	 */
	@Id
	private String orderLogID;
	
	/**
	 * 所属分期ID
	 */
	@Indexed
	private String itemTermID;
	
	/**
	 * 摇奖人ID
	 */
	private String personID;
	
	/**
	 * 昵称
	 */
	private String nickName;
	
	/**
	 * 摇奖人所在地区
	 */
	private String area;
	
	/**
	 * 摇奖人所在地区IP
	 */
	private String ip;
	
	/**
	 * Kept as a string separate from ip; no code here derives one from the other, so each must be
	 * set on its own.
	 */
	private String ipEncode;
	
	/**
	 * 摇奖时间
	 */
	@Indexed(direction= IndexDirection.DESCENDING)
	private Date playTime;
	
	/**
	 * 摇奖次数
	 */
	private int playTimes;
	
	/**
	 * area代码
	 */
	private String areaCode;
	
	/**
	 * 头像
	 */
	private String faceImage;

	public String getItemTermID() {
		return itemTermID;
	}

	public void setItemTermID(String itemTermID) {
		this.itemTermID = itemTermID;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getIpEncode() {
		return ipEncode;
	}

	public void setIpEncode(String ipEncode) {
		this.ipEncode = ipEncode;
	}

	public Date getPlayTime() {
		return playTime;
	}

	public void setPlayTime(Date playTime) {
		this.playTime = playTime;
	}

	public int getPlayTimes() {
		return playTimes;
	}

	/**
	 * A primitive int, so an entry built without calling this reads 0.
	 */
	public void setPlayTimes(int playTimes) {
		this.playTimes = playTimes;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		// areaCode and area are independent fields; setting one leaves the other unchanged.
		this.areaCode = areaCode;
	}

	public String getOrderLogID() {
		return orderLogID;
	}

	/**
	 * When left null, Spring Data lets MongoDB assign the id on insert.
	 */
	public void setOrderLogID(String orderLogID) {
		this.orderLogID = orderLogID;
	}

	public String getFaceImage() {
		return faceImage;
	}

	public void setFaceImage(String faceImage) {
		this.faceImage = faceImage;
	}

	
}

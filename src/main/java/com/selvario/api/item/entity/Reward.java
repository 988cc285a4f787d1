/*
 * Describes the winner of a term: who won (person ID, phone, nickname, area and face image), with
 * which code and when, and how many times they bought. It also carries a status that starts at
 * "1". It has no @Document annotation; ItemTerm embeds it in its reward field.
 */
package com.selvario.api.item.entity;

import java.io.Serializable;
import java.util.Date;

public class Reward implements Serializable {

	private static final long serialVersionUID = -6989318739863772423L;

	/**
	 * The three status constants are private, so code outside this class has to pass the raw
	 * strings "1", "2" or "3" to setRewardStatus.
	 */
	private static String REWARD_STATUS_LUCKY = "1";
	private static String REWARD_STATUS_ADDRESS = "2";
	private static String REWARD_STATUS_SEND = "3";

	private String rewardID;
	private String rewardCode;
	private Date rewardDate;
	private String personID;
	private String phone;
	private String nickName;
	private String personArea;
	private String faceImage;
	// 购买总次数
	private int totalPlayTimes;

	// 1为中奖，2为填过地址，3为派送
	private String rewardStatus = REWARD_STATUS_LUCKY;

	public String getRewardID() {
		return rewardID;
	}

	public void setRewardID(String rewardID) {
		this.rewardID = rewardID;
	}

	public String getRewardCode() {
		return rewardCode;
	}

	public void setRewardCode(String rewardCode) {
		this.rewardCode = rewardCode;
	}

	public Date getRewardDate() {
		return rewardDate;
	}

	public void setRewardDate(Date rewardDate) {
		this.rewardDate = rewardDate;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPersonArea() {
		return personArea;
	}

	public void setPersonArea(String personArea) {
		this.personArea = personArea;
	}

	public String getFaceImage() {
		return faceImage;
	}

	public void setFaceImage(String faceImage) {
		this.faceImage = faceImage;
	}

	public int getTotalPlayTimes() {
		return totalPlayTimes;
	}

	/**
	 * totalPlayTimes is an int, whereas ItemTerm keeps needTimes and leftTimes as doubles, so
	 * callers moving values between them must convert.
	 */
	public void setTotalPlayTimes(int totalPlayTimes) {
		this.totalPlayTimes = totalPlayTimes;
	}

	public String getRewardStatus() {
		return rewardStatus;
	}

	/**
	 * Accepts any string, because nothing checks it against the three status values.
	 */
	public void setRewardStatus(String rewardStatus) {
		this.rewardStatus = rewardStatus;
	}

}

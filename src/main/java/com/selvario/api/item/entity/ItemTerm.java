/*
 * Maps one numbered term of an item to the MongoDB collection itemTerm. A term holds the embedded
 * item, its start, expected end and actual end times, the publishing city, the total and remaining
 * counts, a status code, the winner, an honour list, a package code and the reward opening time.
 * The counts are doubles, and termNumber is a long that starts at 1. startTime and cityCode carry
 * @Indexed, so Spring Data can build indexes for queries on them. packageNumber is transient and
 * defaults to 0, so its value lives only in memory.
 */
package com.selvario.api.item.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.data.annotation.Id;
import org.springframework.data.annotation.Transient;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "itemTerm")
public class ItemTerm implements Serializable {

	private static final long serialVersionUID = 988801160430206826L;

	/**
	 * Statuses are stored in itemTermStatus as the strings "0" to "5". setItemTermStatus checks
	 * nothing, so it accepts any other string as well.
	 */
	public final static String ITERM_STATUS_HOLD = "0";
	public final static String ITERM_STATUS_START = "1";
	public final static String ITERM_STATUS_BUY_OVER = "2";
    public final static String ITERM_STATUS_WAIT = "3";
	public final static String ITERM_STATUS_END = "4";
	public final static String ITERM_STATUS_DELETE = "5";

	@Id
	private String itemTermID;
	// 关联商品表
	private Item item;
	// 上架时间
	@Indexed
	private Date startTime;
	// 结束时间
	private Date actualEndTime;
	// 预计截止时间
	private Date endTime;
	// 发布城市编号
	@Indexed
	private String cityCode;
	// 城市名
	private String cityName;
	// 总需次数
	private double needTimes;
	// 剩余次数
	private double leftTimes;
	// 期数
	private long termNumber = 1;
	// 状态，取值见 ITERM_STATUS_*
	private String itemTermStatus;
	// 中奖信息
	private Reward reward;
	// 每包大小
	@Transient
	private long packageNumber = 0;
	// 包场码（关联）
	private String packageCode;
	// 荣誉中奖信息
	private List<Honour> honours = new ArrayList<Honour>();
	// 开奖时间
	private Date openRewardTime;
	/**
	 * Marked transient for Spring Data, so this field is never written to or read from the
	 * itemTerm document.
	 */
	@Transient
	private Date now = new Date();

	public String getItemTermID() {
		return itemTermID;
	}

	public void setItemTermID(String itemTermID) {
		this.itemTermID = itemTermID;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getActualEndTime() {
		return actualEndTime;
	}

	public void setActualEndTime(Date actualEndTime) {
		this.actualEndTime = actualEndTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getCityName() {
		return cityName;
	}

	/**
	 * setCity and setCityName both write cityName, so either setter works, and neither one changes
	 * cityCode.
	 */
	public void setCity(String city) {
		this.cityName = city;
	}

	public double getNeedTimes() {
		return needTimes;
	}

	public void setNeedTimes(double needTimes) {
		this.needTimes = needTimes;
	}

	public String getItemTermStatus() {
		return itemTermStatus;
	}

	public void setItemTermStatus(String itemTermStatus) {
		this.itemTermStatus = itemTermStatus;
	}

	public Reward getReward() {
		return reward;
	}

	public void setReward(Reward reward) {
		this.reward = reward;
	}

	public long getTermNumber() {
		return termNumber;
	}

	public void setTermNumber(long termNumber) {
		this.termNumber = termNumber;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public double getLeftTimes() {
		return leftTimes;
	}

	public void setLeftTimes(double leftTimes) {
		this.leftTimes = leftTimes;
	}

	public long getPackageNumber() {
		return packageNumber;
	}

	public void setPackageNumber(long packageNumber) {
		this.packageNumber = packageNumber;
	}

	public String getPackageCode() {
		return packageCode;
	}

	public void setPackageCode(String packageCode) {
		this.packageCode = packageCode;
	}

	/**
	 * Returns the list itself, so adding to it changes this term's honours. The list starts empty,
	 * but setHonours can replace it with null.
	 */
	public List<Honour> getHonours() {
		return honours;
	}

	public void setHonours(List<Honour> honours) {
		this.honours = honours;
	}

	public Date getOpenRewardTime() {
		return openRewardTime;
	}

	public void setOpenRewardTime(Date openRewardTime) {
		this.openRewardTime = openRewardTime;
	}

	/**
	 * Builds a new Date on every call, so the result is the moment of the call, not the value set
	 * by setNow or at construction.
	 */
	public Date getNow() {
		return new Date();
	}

	public void setNow(Date now) {
		this.now = now;
	}

}

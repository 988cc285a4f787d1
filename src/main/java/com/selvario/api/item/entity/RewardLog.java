/*
 * Records, in the MongoDB collection rewardLog, the result of opening a term. It holds the term
 * ID, the winning code, the order records and the total order count, plus the caipiaoNumber,
 * caipiaoTerm and caipiaoOpenTime values. Every field except the order list is a plain string.
 */
package com.selvario.api.item.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "rewardLog")
public class RewardLog implements Serializable {

	private static final long serialVersionUID = -7947364114812863609L;
	// 开奖期数ID
	private String itemTermID;
	// 中奖码
	private String luckyCode;
	// 末位数字
	private String caipiaoNumber;
	// 购买信息统计
	private List<Map> orderLogs;
	// 所有订单次数
	private String sumNumber;
	/**
	 * Like the other caipiao fields, a plain string whose format nothing here checks.
	 */
	private String caipiaoTerm;
	// 彩票开奖时间
	private String caipiaoOpenTime;

	/**
	 * The total of all order counts is kept as a string, so callers must parse it before doing
	 * arithmetic.
	 */
	public String getSumNumber() {
		return sumNumber;
	}

	public void setSumNumber(String sumNumber) {
		this.sumNumber = sumNumber;
	}

	public String getCaipiaoNumber() {
		return caipiaoNumber;
	}

	public void setCaipiaoNumber(String caipiaoNumber) {
		this.caipiaoNumber = caipiaoNumber;
	}

	public String getCaipiaoTerm() {
		return caipiaoTerm;
	}

	public void setCaipiaoTerm(String caipiaoTerm) {
		this.caipiaoTerm = caipiaoTerm;
	}

	/**
	 * The Map types are raw, so the keys of each order record are decided by whoever builds this
	 * list.
	 */
	public List<Map> getOrderLogs() {
		return orderLogs;
	}

	public void setOrderLogs(List<Map> orderLogs) {
		this.orderLogs = orderLogs;
	}

	public String getLuckyCode() {
		return luckyCode;
	}

	public void setLuckyCode(String luckyCode) {
		this.luckyCode = luckyCode;
	}

	public String getItemTermID() {
		return itemTermID;
	}

	public void setItemTermID(String itemTermID) {
		this.itemTermID = itemTermID;
	}

	public String getCaipiaoOpenTime() {
		return caipiaoOpenTime;
	}

	public void setCaipiaoOpenTime(String caipiaoOpenTime) {
		this.caipiaoOpenTime = caipiaoOpenTime;
	}

}

/*
 * A record of jifen being exchanged for duobaobi. It stores who exchanged, how many duobaobi they
 * received, how much jifen was used, and when. Its fields carry Spring Data MongoDB id and index
 * annotations, so lookups by person and by time can use indexes.
 */
package com.selvario.api.person.entity;

import java.io.Serializable;
import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.IndexDirection;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.stereotype.Service;

/**
 * 集分兑换多宝币的记录
 *
 */
@Service(value="exchangeLog")
public class ExchangeLog implements Serializable {

	/**
	 * Fixed serial version, so serialized instances stay readable as long as it does not change.
	 */
	private static final long serialVersionUID = 5005295728048558232L;

	@Id
	private String exchangeLogID;
	
	/**
	 * An int, so only whole numbers of duobaobi can be recorded, even though Person stores
	 * duobaobi as a double.
	 */
	private int exchangeDuobaobiNumber ;		// 兑换的多宝币数目
	
	@Indexed
	private String personID;                	// 用户ID
	
	/**
	 * The descending index on createTime matches newest-first listings.
	 */
	@Indexed(direction = IndexDirection.DESCENDING)
	private Date createTime;                	// 创建时间
	
	/**
	 * Also an int, unlike Person.jifen, which is a double.
	 */
	private int consumerJiFenNumber;//消费掉的集分
	
	public String getExchangeLogID() {
		return exchangeLogID;
	}

	public void setExchangeLogID(String exchangeLogID) {
		this.exchangeLogID = exchangeLogID;
	}

	public int getExchangeDuobaobiNumber() {
		return exchangeDuobaobiNumber;
	}

	public void setExchangeDuobaobiNumber(int exchangeDuobaobiNumber) {
		this.exchangeDuobaobiNumber = exchangeDuobaobiNumber;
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

	public int getConsumerJiFenNumber() {
		return consumerJiFenNumber;
	}

	public void setConsumerJiFenNumber(int consumerJiFenNumber) {
		this.consumerJiFenNumber = consumerJiFenNumber;
	}
	
	
}

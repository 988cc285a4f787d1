package com.selvario.api.pay.service;

import com.selvario.api.pay.entity.PayLog;
import com.selvario.api.person.entity.Person;
import com.piranha.common.pagation.PageData;

import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * The two transPay overloads return a raw Map, so callers have to know its keys by convention.
 * Their Double arguments can be null, unlike the double money in OrderService.transPayOrder.
 */
@Service 
public interface PayLogService {

	/**
	 * The operation argument is passed along with the ID on every delete.
	 */
	public void deletePayLog(String operation, String payLogID) throws Exception;
	/**
	 * 根据PageData来查出支付日志
	 * @param pageData
	 */
	public PageData findPayLog(PageData pageData) throws Exception;
	/**
	 * 根据唯一的ID来 查询出支付日志
	 * @param payLogID
	 */
	public PayLog getPayLogByID(String payLogID) throws Exception;
	/**
	 * 根据key value 查询出唯一的支付记录
	 * @param key  数据库的字段
	 * @param value
	 */
	public PayLog getPayLogByKV(String key,String value) throws Exception;

	public void insertPayLog(PayLog payLog) throws Exception;


	public void updatePayLog(PayLog payLog) throws Exception;

	/**
	 * 直接交易多宝币
	 * @param duobaobi
	 * @param payType
	 * @param person
	 * @param operation
	 */
	public Map transPay(Double duobaobi, String payType,Person person,String operation) throws Exception;
	/**
	 * @param orderLogID
	 * @param payType
	 * @param cartIDs
	 * @param money
	 * @param ip
	 * @param member
	 */
	public Map transPay(String orderLogID,String payType,String cartIDs,Double money,String ip,Person member) throws Exception;

}

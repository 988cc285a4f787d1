package com.selvario.api.order.dao;

import com.selvario.api.order.entity.OrderCodes;
import com.piranha.common.exception.DaoException;

import java.util.List;
import java.util.Map;

/**
 * Access to OrderCodes documents. getOrderCodes is overloaded, by id alone or by id plus personID.
 * checkLuckyCode returns an untyped Map.
 */
public interface OrderCodesDao {

	/**
	 * 插入订单中奖号
	 * @param personId
	 * @param orderId
	 * @param itemTermId
	 * @param codes
	 * @throws DaoException
	 */
	public void insertOrderCodes(String personId,String orderId,String itemTermId,List<String> codes)throws DaoException;

	/**
	 * 根据id查询某一个中奖号码
	 * @param id
	 * @return
	 * @throws DaoException
	 */
	public OrderCodes getOrderCodes(String id)throws DaoException;

	/**
	 * 检测是否中奖
	 * @param luckCode
	 * @param itemTermID
	 * @return
	 * @throws DaoException
	 */
	public Map checkLuckyCode(String luckCode, String itemTermID) throws DaoException;

	/**
	 * 获取商品分期中奖信息
	 * @param id
	 * @param personID
	 * @return
	 * @throws DaoException
	 */
	public OrderCodes getOrderCodes(String id, String personID)throws DaoException;

}

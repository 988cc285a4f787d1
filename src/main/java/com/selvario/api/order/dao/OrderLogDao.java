/*
 * Data access contract for order log entries: inserting one, reading them a page at a time through
 * PageData, and fetching a list of raw maps.
 */
package com.selvario.api.order.dao;

import com.selvario.api.order.entity.OrderLog;
import com.piranha.common.exception.DaoException;
import com.piranha.common.pagation.PageData;

import java.util.List;
import java.util.Map;

public interface OrderLogDao {

	/**
	 * 插入订单日志
	 * @param orderLog
	 * @throws DaoException
	 */
	public void insertOrderLog(OrderLog orderLog)throws DaoException;

	/**
	 * 查询订单日志列表
	 * @param pageData
	 * @return
	 * @throws DaoException
	 */
	public PageData findOrderLogByPage(PageData pageData) throws DaoException;

	/**
	 * The elements are raw Map objects with no declared key or value types, which is why the
	 * warning is suppressed.
	 */
	@SuppressWarnings("rawtypes")
	public List<Map> getOrderLogTime() throws DaoException;

}

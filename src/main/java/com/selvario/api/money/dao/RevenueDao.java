package com.selvario.api.money.dao;

import com.selvario.api.money.entity.Revenue;
import com.piranha.common.exception.DaoException;
import com.piranha.common.pagation.PageData;

import java.util.Date;
import java.util.List;

/**
 * Reads Revenue records. The date range is given as Date here, while RevenueService takes the same
 * range as String.
 */
public interface RevenueDao {

	/**
	 * 根据时间获取收益表
	 * @param start
	 * @param end
	 * @return
	 * @throws DaoException
	 */
	public List<Revenue> findRevenueByDate(Date start,Date end) throws DaoException;

	/**
	 * 查询收益日志
	 * @param pageData
	 * @return
	 * @throws Exception
	 */
	public PageData findRevenueByPage(PageData pageData) throws Exception;

}

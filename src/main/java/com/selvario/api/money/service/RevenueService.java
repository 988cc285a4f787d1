package com.selvario.api.money.service;

import com.selvario.api.money.entity.Revenue;
import com.piranha.common.pagation.PageData;

import java.util.List;

/**
 * Unlike RevenueDao, the date range arrives as String values, and implementations define the
 * expected format.
 */
public interface RevenueService {

	/**
	 * 根据时间获取收益表
	 * @param start
	 * @param end
	 * @return
	 * @throws Exception
	 */
	public List<Revenue> findRevenueByDate(String start,String end) throws Exception;

	/**
	 * 查询收益日志
	 * @param pageData
	 * @return
	 * @throws Exception
	 */
	public PageData findRevenueByPage(PageData pageData) throws Exception;

}

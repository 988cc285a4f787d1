package com.selvario.api.order.dao;

import com.selvario.api.order.entity.OrderShow;
import com.piranha.common.exception.DaoException;
import com.piranha.common.pagation.PageData;

/**
 * Access to OrderShow documents. The list of praising person IDs for each show is held in
 * OrderShow.praisePeronIDs.
 */
public interface OrderShowDao {


	/**
	 * 插入晒单
	 * @param orderShow
	 * @throws DaoException
	 */
	public void insertOrderShow(OrderShow orderShow) throws DaoException;

	/**
	 * 获取晒单信息
	 * @param orderShowID
	 * @return
	 * @throws DaoException
	 */
	public OrderShow getOrderShowByID(String orderShowID)throws DaoException;

	/**
	 * 查询所有的晒单
	 * @param pageData
	 * @return
	 * @throws DaoException
	 */
	public PageData findOrderShow(PageData pageData) throws DaoException;

	/**
	 * 给某个晒单点赞
	 * @param orderShowID
	 * @param personID
	 * @param isPraise
	 * @throws DaoException
	 */
	public void updateOrderShowPraise(String orderShowID, String personID,
			boolean isPraise)throws DaoException;

}

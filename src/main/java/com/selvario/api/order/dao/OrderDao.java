package com.selvario.api.order.dao;

import com.selvario.api.order.entity.Order;
import com.piranha.common.exception.DaoException;
import com.piranha.common.pagation.PageData;

import java.util.List;

/**
 * Access to Order documents. findAndUpset both inserts and updates, returning an Order.
 * updateOrderByKV writes one named field, always as a String value.
 */
public interface OrderDao {

	/**
	 * 插入订单更新订单
	 * @param order
	 * @return
	 * @throws DaoException
	 */
	public Order findAndUpset(Order order)throws DaoException;

	/**
	 * 根据条件更新order中的某个字段
	 * @param orderID 订单
	 * @param key 更新字段
	 * @param value 更新值
	 * @throws Exception
	 */
	public void updateOrderByKV(String orderID,String key,String value) throws Exception;

	/**
	 * 查询订单列表
	 * @param pageData
	 * @return
	 * @throws Exception
	 */
	public PageData findOrderByPage(PageData pageData) throws Exception;

	/**
	 * 根据分期查询所有参与人列表
	 * @param itemTermId
	 * @return
	 */
	public List<Order> getOrderByItemTermID(String itemTermId)throws Exception;

	/**
	 * 根据分期和用户查询订单
	 * @param itemTermId
	 * @param personID
	 * @return
	 */
	public Order findOrderByItemTermIDAndPersonID(String itemTermId,
			String personID) throws DaoException;

}

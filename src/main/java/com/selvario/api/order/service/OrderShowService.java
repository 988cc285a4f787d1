package com.selvario.api.order.service;

import com.selvario.api.order.entity.OrderShow;
import com.piranha.common.pagation.PageData;

/**
 * Paged listing, lookup, creation and praise of order shows. updateOrderShowPraise uses its
 * isPraise flag to choose between praising and unpraising.
 */
public interface OrderShowService {
	/**
	 * 分页查询出晒单的列表
	 */
	public PageData findOrderShow(PageData pd)throws Exception;
	/**
	 * 根据晒单的ID 来查找晒单信息
	 */
	public OrderShow getOrderShowByID(String orderShowID) throws Exception;

	public void insertOrderShow(OrderShow orderShow) throws Exception;
	
	/**
	 * 赞 或者 取消赞 一个晒单
	 * @param orderShowID 晒单的ID
	 * @param personID 赞的人的ID
	 * @param isPraise 是不是赞
	 * @throws Exception
	 */
	public void updateOrderShowPraise(String orderShowID,String personID,boolean isPraise)throws Exception ;
	
}

/*
 * Service contract for orders. It finds, inserts or updates an Order and looks orders up by item
 * term and person. It pages order listings through PageData, fetches OrderCodes by item term and
 * code or by order ID, and runs the operations prefixed "trans": opening a reward and paying an
 * order log.
 */
package com.selvario.api.order.service;

import com.selvario.api.order.entity.Order;
import com.selvario.api.order.entity.OrderCodes;
import com.piranha.common.pagation.PageData;

import java.util.List;

public interface OrderService {

	public Order findAndUpset(Order orderTemp) throws Exception;
	
	Order findOrderByItemTermIDAndPersonID(String itemTermID,
			String personID) throws Exception;
	
	Order findOrderByNewItem(String itemTermID,
			String personID) throws Exception;

	public PageData findOrderByPage(PageData pd) throws Exception;

	public OrderCodes getOrderCodes(String itemTermID, String code)
			throws Exception;

	public OrderCodes getOrderCodesByOrderID(String orderID) throws Exception;

	public void transOpenReward(String itemTermID) throws Exception;
	
	/**
	 * The amount is a primitive double, so callers cannot pass null for it.
	 */
	public void transPayOrder(String orderLogID,double money,String payTypeID,String clientPlatform) throws Exception;
	
	public List<Order> getOrderByItemTermID(String itemTermID)throws Exception;
}

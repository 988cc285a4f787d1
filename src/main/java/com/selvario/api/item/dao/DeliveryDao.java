/*
 * Persistence contract for delivery records: insert, read by delivery ID or item term ID, page
 * through them, and change a status together with an info text.
 */
package com.selvario.api.item.dao;

import com.selvario.api.item.entity.Delivery;
import com.piranha.common.exception.DaoException;
import com.piranha.common.pagation.PageData;

public interface DeliveryDao {
	public void updateDelivery(String deliveryID, String status, String info) throws DaoException;
	
	public Delivery getDeliveryByID(String deliveryID) throws DaoException;
	
	public void insertDelivery(Delivery delivery) throws DaoException;
	
	public PageData findDeliveryByPage(PageData pd) throws DaoException;

	/**
	 * Returns a single Delivery for an item term, not a list.
	 */
	public Delivery getDeliveryByItemTermID(String itemTermID) throws DaoException;
}

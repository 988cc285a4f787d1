/*
 * Data-access contract for PayOrder records. It covers create, read by ID, update and delete, and
 * reports failures as DaoException.
 */
package com.selvario.api.pay.dao;

import com.selvario.api.pay.entity.PayOrder;
import com.piranha.common.exception.DaoException;

public interface PayOrderDao {

	public void deletePayOrderByID(String payOrderID)throws DaoException;
	
	public PayOrder getPayOrderByID(String payOrderID) throws DaoException;
	
	public void insertPayOrder(PayOrder order) throws DaoException;
	
	public void updatePayOrder(PayOrder order) throws DaoException;

}

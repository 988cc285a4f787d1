/*
 * Service-level counterpart of PayOrderDao with the same four operations, but it declares a plain
 * Exception.
 */
package com.selvario.api.pay.service;

import com.selvario.api.pay.entity.PayOrder;

public interface PayOrderService {

	public void deletePayOrderByID(String payOrderID) throws Exception;
	
	public PayOrder getPayOrderByID(String payOrderID) throws Exception;
	
	public void insertPayOrder(PayOrder order) throws Exception;
	
	public void updatePayOrder(PayOrder order) throws Exception;

}

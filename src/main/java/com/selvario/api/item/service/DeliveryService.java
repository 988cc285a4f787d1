/*
 * Declares the delivery operations: creating a delivery, looking one up by term ID or by delivery
 * ID, fetching a page, and updating a delivery's status, express company and express number. Every
 * method may throw a checked Exception.
 */
package com.selvario.api.item.service;

import com.selvario.api.item.entity.Delivery;
import com.piranha.common.pagation.PageData;

public interface DeliveryService {

	void insertDelivery(Delivery delivery) throws Exception;

	Delivery getDeliveryByItemTermID(String itemTermID) throws Exception;

	Delivery getDeliveryByID(String deliveryID) throws Exception;

	PageData findDeliveryByPage(PageData pageData) throws Exception;

	void updateDelivery(String deliveryID, String status, String expressCompany, String expressNumber) throws Exception;
}

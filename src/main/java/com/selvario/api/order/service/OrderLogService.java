/*
 * Contract for paged order-log queries, with PageData serving as both the query and the result.
 */
package com.selvario.api.order.service;

import com.piranha.common.pagation.PageData;

public interface OrderLogService {

	public PageData findOrderLogByPage(PageData pd) throws Exception;
	
}

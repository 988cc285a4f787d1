/*
 * Declares one paged query over exchange logs, taking a PageData condition and returning a
 * PageData result.
 */
package com.selvario.api.person.service;

import com.piranha.common.pagation.PageData;

public interface ExchangeLogService {
    public PageData findExchangeLogByPage(PageData condition) throws Exception;
}

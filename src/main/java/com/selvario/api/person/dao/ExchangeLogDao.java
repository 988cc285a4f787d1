/*
 * Data-access contract for exchange-log records. It supports paged listing through PageData,
 * insertion and lookup by ID, and reports failures as DaoException.
 */
package com.selvario.api.person.dao;

import com.selvario.api.person.entity.ExchangeLog;
import com.piranha.common.exception.DaoException;
import com.piranha.common.pagation.PageData;

public interface ExchangeLogDao {
	
	public PageData findExchangeLogByPage(PageData pd) throws DaoException;

	public void insertExchangeLog(ExchangeLog exchangeLog) throws DaoException;

	public ExchangeLog getExchangeLogByID(String exchangeLogID) throws DaoException;
}

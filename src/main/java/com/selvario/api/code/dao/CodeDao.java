/*
 * Read access to code entries filtered by class, parent code, code, name and status, plus a
 * city-name lookup by code.
 */
package com.selvario.api.code.dao;

import com.piranha.common.exception.DaoException;

import java.util.List;
import java.util.Map;

public interface CodeDao {

	public List<Map> getCodes(String codeClass, String parentCode, String code, String codeName, String status) throws DaoException;

	public String getCityName(String code)throws DaoException;

}

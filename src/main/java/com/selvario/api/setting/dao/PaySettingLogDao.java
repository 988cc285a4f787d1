/*
 * Declares a single write that inserts one PaySettingLog and throws DaoException on failure.
 */
package com.selvario.api.setting.dao;

import com.selvario.api.setting.entity.PaySettingLog;
import com.piranha.common.exception.DaoException;

public interface PaySettingLogDao {
    public void insertPaySettingLog(PaySettingLog log) throws DaoException;
}

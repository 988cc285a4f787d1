/*
 * Declares storage for PaySetting records: batch insert, a full list, and lookup by level name.
 */
package com.selvario.api.setting.dao;

import com.selvario.api.setting.entity.PaySetting;
import com.piranha.common.exception.DaoException;

import java.util.List;

public interface PaySettingDao {
    public void insertPaySetting(List<PaySetting> paySettings) throws DaoException;

    public List<PaySetting> findPaySetting() throws DaoException;
    
    /**
     * Takes a level name such as the one LevelSettingDao.getLevelName returns.
     */
    public PaySetting getPaySettingByLevelName(String levelName) throws DaoException;
}

/*
 * Declares storage for level settings: batch insert, a full list, and lookup of a level name from
 * a duobaobi amount.
 */
package com.selvario.api.setting.dao;

import com.selvario.api.setting.entity.LevelSetting;
import com.piranha.common.exception.DaoException;

import java.util.List;

public interface LevelSettingDao {
    public void insertLevelSetting(List<LevelSetting> levelSettings) throws DaoException;

    public List<LevelSetting> findLevelSetting() throws DaoException;

    /**
     * Returns the level name as a String; PaySettingDao.getPaySettingByLevelName takes a name of
     * this type.
     */
    public String getLevelName(double duobaobi) throws DaoException;
}

/*
 * Declares storage for ActivitySetting records: batch insert from a list, delete by a
 * featureItemID and itemID pair, and a full list, each throwing DaoException.
 */
package com.selvario.api.setting.dao;

import com.selvario.api.setting.entity.ActivitySetting;
import com.piranha.common.exception.DaoException;

import java.util.List;

public interface ActivitySettingDao {
    public void insertActivitySetting(List<ActivitySetting> activitySettings) throws DaoException;

    /**
     * Both IDs are passed together to identify what to delete.
     */
    public void deleteActivitySetting(String featureItemID, String itemID) throws DaoException;

    public List<ActivitySetting> findActivitySettings() throws DaoException;
}

/*
 * Declares storage for OtherRuleSetting records: batch insert, a full list, and lookup by ID, each
 * throwing DaoException.
 */
package com.selvario.api.setting.dao;

import com.selvario.api.setting.entity.OtherRuleSetting;
import com.piranha.common.exception.DaoException;

import java.util.List;

public interface OtherRuleSettingDao {
    /**
     * Unlike the other batch inserts here, this one returns a list of OtherRuleSetting.
     */
    public List<OtherRuleSetting> insertOtherRuleSetting(List<OtherRuleSetting> otherRuleSettings) throws DaoException;

    public List<OtherRuleSetting> findOtherRuleSetting() throws DaoException;
    
    public OtherRuleSetting getOtherRuleSettingByID(String ID) throws DaoException;
}

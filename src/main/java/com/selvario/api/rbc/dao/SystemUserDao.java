/*
 * Declares storage for SystemUser records. It offers lookup by name and password, by ID or by name
 * alone, insert, update, delete by ID and a paged query, each throwing DaoException.
 */
package com.selvario.api.rbc.dao;

import com.selvario.api.rbc.entity.SystemUser;
import com.piranha.common.exception.DaoException;
import com.piranha.common.pagation.PageData;

public interface SystemUserDao {
    /**
     * Takes name and password together; getSystemUserByName below takes only the name.
     */
    public SystemUser getSystemUser(String name, String password) throws DaoException;

    public SystemUser getSystemUserByID(String systemUserID) throws DaoException;

    public void insertSystemUser(SystemUser systemUser) throws DaoException;

    public void updateSystemUser(SystemUser systemUser) throws DaoException;

    public void deleteSystemUser(String systemUserID) throws DaoException;

    public PageData findSystemUserPageData(PageData condition) throws DaoException;
    
    public SystemUser getSystemUserByName(String name) throws DaoException;
}

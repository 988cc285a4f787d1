/*
 * Declares storage for SystemMessage records. It offers insert, update, delete by ID, lookup by ID
 * and a paged query, each throwing DaoException.
 */
package com.selvario.api.setting.dao;

import com.selvario.api.setting.entity.SystemMessage;
import com.piranha.common.exception.DaoException;
import com.piranha.common.pagation.PageData;

public interface SystemMessageDao {
    public void insertSystemMessage(SystemMessage systemMessage) throws DaoException;
    
    public void updateSystemMessage(SystemMessage systemMessage) throws DaoException;
    
    public void deleteSystemMessageByID(String systemMessageID) throws DaoException;
    
    public SystemMessage getSystemMessageByID(String systemMessageID) throws DaoException;

    /**
     * Takes a PageData condition and returns the matching page as a PageData.
     */
    public PageData findSystemMessageByPage(PageData condition) throws DaoException;
}

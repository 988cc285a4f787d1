/*
 * Declares storage for UserRole records. It offers insert, update, lookup by one ID or a list of
 * IDs, delete by one ID or a list, a paged query and a full list, each throwing DaoException.
 */
package com.selvario.api.rbc.dao;

import com.selvario.api.rbc.entity.UserRole;
import com.piranha.common.exception.DaoException;
import com.piranha.common.pagation.PageData;

import java.util.List;

public interface UserRoleDao {
    public void insertUserRole(UserRole userRole) throws DaoException;

    public void updateUserRole(UserRole userRole) throws DaoException;

    public UserRole getUserRoleByID(String userRoleID) throws DaoException;

    /**
     * List form of getUserRoleByID; returns a list, so a caller cannot tell from the signature
     * which input ID matched which result.
     */
    public List<UserRole> findUserRoleByIDs(List<String> userRoleIDs) throws DaoException;

    public void deleteUserRole(String userRoleID) throws DaoException;

    /**
     * Batch counterpart of deleteUserRole.
     */
    public void deleteUserRoles(List<String> userRoleIDs) throws DaoException;

    public PageData findUserRolePageData(PageData condition) throws DaoException;
    
    public List<UserRole> findUserRoles() throws DaoException;
}

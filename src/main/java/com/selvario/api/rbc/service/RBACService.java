/*
 * Declares the access-control service over SystemUser, UserRole and FunctionPoint records. For
 * users it covers login lookup, create, read, update, delete, status and password changes and
 * paged queries. For roles it covers create, read, delete, paged queries and setting a role's
 * function list, and for function points it covers create, delete and paged queries. It also
 * checks a function URL against a list of roles. Every method throws Exception.
 */
package com.selvario.api.rbc.service;

import com.selvario.api.rbc.entity.FunctionPoint;
import com.selvario.api.rbc.entity.SystemUser;
import com.selvario.api.rbc.entity.UserRole;
import com.piranha.common.pagation.PageData;

import java.util.List;

public interface RBACService {
    public SystemUser transCheckLogin(String name, String password) throws Exception;

    public void insertSystemUser(SystemUser systemUser) throws Exception;

    public void updateSystemUser(SystemUser systemUser) throws Exception;

    public SystemUser getSystemUserByID(String systemUserID) throws Exception;

    public void deleteSystemUser(String systemUserID) throws Exception;

    /**
     * Status is passed as an int alongside the user ID.
     */
    public void updateSystemUserStatus(String systemUserID, int systemUserStatus) throws Exception;

    public PageData findSystemUserPageData(PageData condition) throws Exception;

    public void insertUserRole(UserRole userRole) throws Exception;

    /**
     * Keyed by a roleKey string rather than the role ID used by getUserRoleByID, and takes the
     * role's function points as a list of strings.
     */
    public void updateRoleFunction(String roleKey, List<String> functionPoints) throws Exception;

    public UserRole getUserRoleByID(String roleID) throws Exception;

    public List<UserRole> findUserRoleByIDs(List<String> roleIDs) throws Exception;

    public void deleteUserRole(String userRoleID) throws Exception;

    public PageData findUserRolePageData(PageData condition) throws Exception;

    public void insertFunctionPoint(FunctionPoint functionPoint) throws Exception;

    public void deleteFunctionPoint(String functionPointID) throws Exception;

    public PageData findFunctionPointPageData(PageData condition) throws Exception;

    /**
     * Changes only the password of the user with this ID.
     */
    public void updateSystemUserPassword(String systemUserID, String password) throws Exception;

    /**
     * Returns void, so a refusal can only reach the caller as a thrown Exception.
     */
    public void checkFunctionCanAccess(String functionPointUrl, List<UserRole> roles) throws Exception;

    public SystemUser getSystemUserByName(String name) throws Exception;
}

/*
 * Declares storage for FunctionPoint records. It offers insert, update, delete by one ID or by a
 * list of IDs, lookup by a list of IDs, a full list and a paged query. Every method throws
 * DaoException.
 */
package com.selvario.api.rbc.dao;

import com.selvario.api.rbc.entity.FunctionPoint;
import com.piranha.common.exception.DaoException;
import com.piranha.common.pagation.PageData;

import java.util.List;

public interface FunctionPointDao {
    public void insertFunctionPoint(FunctionPoint functionPoint) throws DaoException;

    public void updateFunctionPoint(FunctionPoint functionPoint) throws DaoException;

    /**
     * Takes a list of IDs and returns a list of records; the signature does not tie the result's
     * order or length to the input list.
     */
    public List<FunctionPoint> findFunctionPointsByID(List<String> functionPointIDs) throws DaoException;

    public void deleteFunctionPoint(String functionPointID) throws DaoException;

    /**
     * Batch counterpart of deleteFunctionPoint, taking a list of IDs instead of one.
     */
    public void deleteFunctionPoints(List<String> functionPointIDs) throws DaoException;

    public PageData findFunctionPointPageData(PageData condition) throws DaoException;
    
    public List<FunctionPoint> findAllFunctionPoints() throws DaoException;
}

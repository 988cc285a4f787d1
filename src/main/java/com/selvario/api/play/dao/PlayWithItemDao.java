/*
 * Declares storage for PlayWithItem records: insert one, or page through them with a PageData
 * condition, with both calls throwing DaoException.
 */
package com.selvario.api.play.dao;

import com.selvario.api.play.entity.PlayWithItem;
import com.piranha.common.exception.DaoException;
import com.piranha.common.pagation.PageData;

import org.springframework.stereotype.Repository;

@Repository
public interface PlayWithItemDao {
    public void insertPlayWithItem(PlayWithItem playItem) throws DaoException;

    public PageData findPlayWithItemByPage(PageData condition) throws DaoException;
}

/*
 * Declares the service layer for play records: insert one PlayWithItem, or page through them with
 * a PageData condition, with the same shape as PlayWithItemDao but throwing plain Exception.
 */
package com.selvario.api.play.service;

import com.selvario.api.play.entity.PlayWithItem;
import com.piranha.common.pagation.PageData;

import org.springframework.stereotype.Service;

@Service
public interface PlayWithItemService {
    public void insertPlayWithItem(PlayWithItem payWithItem) throws Exception;

    public PageData findPlayWithItemByPage(PageData condition) throws Exception;
}

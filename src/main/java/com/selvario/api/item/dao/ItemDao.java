/*
 * Persistence contract for items: insert, full update, status change, paged and ID-list lookups,
 * and a single lookup from a parameter map. chosenItem returns raw maps for a parent type code and
 * a number argument.
 */
package com.selvario.api.item.dao;

import com.selvario.api.item.entity.Item;
import com.piranha.common.exception.DaoException;
import com.piranha.common.pagation.PageData;

import java.util.List;
import java.util.Map;

public interface ItemDao {
	
	public void insertItem(Item item)throws DaoException;
	
	public void updateItem(Item item)throws DaoException;
	
	public void updateItemStatus(String itemID, String status)throws DaoException;
	
	public PageData findItemByPage(PageData pd)throws DaoException;

	public List<Item> findItemByIDs(List<String> ids) throws DaoException;

	public Item getItemByParam(Map params) throws DaoException;

	/**
	 * Same signature as ItemTermDao.chosenItem.
	 */
	public List<Map> chosenItem(String fatherTypeCode, Integer number)throws DaoException;
}

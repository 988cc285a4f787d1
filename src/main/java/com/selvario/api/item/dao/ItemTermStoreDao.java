/*
 * Persistence contract for item terms stored per person: add, remove by person and term, and page
 * through them. transPopItemTerm takes a person ID and returns one ItemTermStore.
 */
package com.selvario.api.item.dao;

import com.selvario.api.item.entity.ItemTermStore;
import com.piranha.common.exception.DaoException;
import com.piranha.common.pagation.PageData;

public interface ItemTermStoreDao {
	public void insertItemTermStore(ItemTermStore itemTermStore) throws DaoException;
	
	public void deleteItemTermStore(String personID,String itemTermID) throws DaoException;

	public ItemTermStore transPopItemTerm(String personID) throws DaoException;

	public PageData findItemTermStoreByPage(PageData pageData) throws DaoException;
	
}

/*
 * Persistence contract for item terms, the per-item records that carts, deliveries and timers
 * refer to by ID. Besides insert, batch insert, update and delete, it tracks the highest term
 * number per item and sets status on one term or a list. It offers paged, status and map-query
 * reads. Two updates, for left times and reward status, return the resulting ItemTerm.
 */
package com.selvario.api.item.dao;

import com.selvario.api.item.entity.ItemTerm;
import com.piranha.common.exception.DaoException;
import com.piranha.common.pagation.PageData;

import java.util.List;
import java.util.Map;

public interface ItemTermDao {
	
	/**
	 * Matches on one named field and value; the Map overload matches several fields at once.
	 */
	public ItemTerm getItemTermByParam(String key,String value)throws DaoException;
	
	public ItemTerm getItemTermByParam(Map params) throws DaoException;
	
	public List<ItemTerm> getItemTermsByIDs(List<String> itemTermIDs) throws DaoException;
	
	/**
	 * Highest term number stored for the given item.
	 */
	public long getMaxTermNumber(String itemID)throws DaoException;
	
	public void insertItemTerm(ItemTerm itemTerm)throws DaoException;
	
	public void insertBatchItemTerm(List<ItemTerm> itemTerms)throws DaoException;
	
	public void updateItemTerm(ItemTerm itemTerm)throws DaoException;
	
	public void updateItemTermStatus(String itemTermID, String status)throws DaoException;

	/**
	 * Batch form that applies one status to every listed ID.
	 */
	public void updateItemTermStatus(List<String> itemTermIDs, String status)throws DaoException;

	public PageData findItemTermByPage(PageData pd)throws DaoException;
	
	public List<ItemTerm> findItemTermByStatus(String status, String itemID)throws DaoException;
	
	/**
	 * Takes the paging container plus an ID list and a user string alongside it.
	 */
	public PageData findItemTermOpenWaitList(PageData pd, List<String> idsList, String user)throws DaoException;
	
	public List<ItemTerm> findItemTermByQuery(Map query)throws DaoException;
	
	public PageData findRewardPage(PageData pd)throws DaoException;

	public void deleteItemTermByID(String id)throws DaoException;

	/**
	 * Takes a payment amount and returns an ItemTerm, so the caller gets the term from the same
	 * call as the update.
	 */
	public ItemTerm updateItemTermLeftTimes(String itemTermID, double paymentAmount)throws DaoException;

	public ItemTerm updateItemTermRewardStatus(String itemTermID, String rewardStatus)throws DaoException;

	/**
	 * Mirrors ItemDao.chosenItem with the same parameters.
	 */
	public List<Map> chosenItem(String fatherTypeCode, Integer number)throws DaoException;
}

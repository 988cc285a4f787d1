/*
 * Persistence contract for item-term timers: fetch those for a given long time, insert singly or
 * in batch, update, and delete by timer ID. It also looks up the timer for an item term and person
 * pair.
 */
package com.selvario.api.item.dao;

import com.selvario.api.item.entity.ItemTermTimer;
import com.piranha.common.exception.DaoException;

import java.util.List;

public interface ItemTermTimerDao {
	/**
	 * The long form returns a list; the overload taking an item term ID and person ID returns one
	 * timer.
	 */
	public List<ItemTermTimer> getItemTermTimer(long time)throws DaoException;
	
	public void insertItemTermTimer(ItemTermTimer itemTermTimer)throws DaoException;
	
	public void updateItemTermTimer(ItemTermTimer itemTermTimer)throws DaoException;

	public void insertItemTermTimerBatch(List<ItemTermTimer> itemTermTimers)throws DaoException;

	public void deleteItemTermTimerByID(String timerID)throws DaoException;

	public ItemTermTimer getItemTermTimer(String itemTermID, String personID)throws DaoException;
}

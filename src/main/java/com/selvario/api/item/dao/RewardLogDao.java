/*
 * Persistence contract for reward logs: read by ID or by any field key and value, and insert or
 * update whole entries.
 */
package com.selvario.api.item.dao;

import com.selvario.api.item.entity.RewardLog;
import com.piranha.common.exception.DaoException;

public interface RewardLogDao {
	public RewardLog getRewardLogByID(String rewardLogID)throws DaoException;
	
	public void insertRewardLog(RewardLog rewardLog) throws DaoException;
	
	public void updateRewardLog(RewardLog rewardLog) throws DaoException;

	/**
	 * Returns one RewardLog for the given field and value.
	 */
	public RewardLog getRewardLogByKV(String key, String value) throws DaoException;
}

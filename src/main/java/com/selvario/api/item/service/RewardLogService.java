/*
 * Declares inserting and updating reward logs, and finding one by item-term ID or by reward ID.
 */
package com.selvario.api.item.service;

import com.selvario.api.item.entity.RewardLog;

public interface RewardLogService {

	void insertRewardLog(RewardLog rewardLog) throws Exception;

	RewardLog getRewardLogByItemTermID(String itemTermID) throws Exception;

	RewardLog getRewardLogByID(String rewardID) throws Exception;

	void updateRewardLog(RewardLog rewardLog) throws Exception;
}

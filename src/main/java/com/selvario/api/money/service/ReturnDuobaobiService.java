package com.selvario.api.money.service;

import com.selvario.api.item.entity.ItemTerm;
import com.piranha.common.pagation.PageData;

/**
 * Service counterpart of ReturnDuobaobiDao. Inserts take the raw account details, the amount and
 * the ItemTerm, not a prepared ReturnDuobaobi.
 */
public interface ReturnDuobaobiService {

	/**
	 * 插入返回的多宝币记录
	 * @param realName
	 * @param accountNo
	 * @param amount
	 * @param itemTerm
	 * @throws Exception
	 */
	void insertReturnDuobaobi(String realName, String accountNo, double amount,
			ItemTerm itemTerm) throws Exception;

	/**
	 * 获取多宝币返还记录
	 * @param pageData
	 * @return
	 * @throws Exception
	 */
	public PageData findReturnDuobaobiByPage(PageData pageData) throws Exception;


}

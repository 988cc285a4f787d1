package com.selvario.api.money.dao;

import com.selvario.api.money.entity.ReturnDuobaobi;
import com.piranha.common.exception.DaoException;
import com.piranha.common.pagation.PageData;

/**
 * Persistence contract for ReturnDuobaobi records. Every method reports storage failures as
 * DaoException.
 */
public interface ReturnDuobaobiDao {

	/**
	 * 插入返还多宝币记录
	 * @param returnDuobaobi
	 * @throws DaoException
	 */
	public void insertReturnDuobaobi(ReturnDuobaobi returnDuobaobi) throws DaoException;

	/**
	 * 获取余多宝币返还记录
	 * @param pageData
	 * @return
	 * @throws DaoException
	 */
	public PageData findReturnDuobaobiByPage(PageData pageData) throws DaoException;

}

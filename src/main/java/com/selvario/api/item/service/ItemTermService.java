/*
 * Declares the item-term operations: inserting and updating terms, changing a term's status or
 * remaining count, deleting, looking terms up by ID, package code, status or query, paging,
 * starting terms, listing terms that wait to be opened, and paging reward records. Every method
 * may throw Exception.
 */
package com.selvario.api.item.service;

import com.selvario.api.item.entity.ItemTerm;
import com.piranha.common.pagation.PageData;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ItemTermService {

	List<Map> chosenItem(String itemType, Integer number) throws Exception;

	void insertItemTerm(ItemTerm itemTerm) throws Exception;

	void updateItemTerm(ItemTerm itemTerm) throws Exception;

	void updateItemTermStatus(String itemTermID, String itemTermStatus) throws Exception;
	
	/**
	 * Unlike the other update methods, which return void, this one returns an ItemTerm.
	 */
	ItemTerm updateItemTermLeftTimes(String itemTermID, double leftTimes) throws Exception;

	void deleteItemTermByID(String itemTermID) throws Exception;

	ItemTerm getItemTermByID(String itemTermID) throws Exception;

	ItemTerm getItemTermByPackageCode(String itemTermID, String packageCode) throws Exception;

	List<ItemTerm> getItemTermsByIDs(List<String> itemTermsIDs) throws Exception;

	List<ItemTerm> findItemTermByStatus(String itemTermStatus, String locationID) throws Exception;

	List<ItemTerm> findItemTermByQuery(Map query) throws Exception;

	PageData findItemTermByPage(PageData pageData) throws Exception;

	/**
	 * newTermNumber is passed as a String, although ItemTerm keeps termNumber as a long.
	 */
	void insertItemTerms(List<ItemTerm> itemTerms, Date startTime, String newTermNumber) throws Exception;

	void transStartItemTerms() throws Exception;
	
	void transStartNewTerm(String packageCode) throws Exception;

	PageData findItemTermOpenWaitList(PageData pageData, List<String> cityCodes, String status) throws Exception;

	/**
	 * 中奖纪录查询
	 */
	PageData findRewardPage(PageData pageData) throws Exception;
}

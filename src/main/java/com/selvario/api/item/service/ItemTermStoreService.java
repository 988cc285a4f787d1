/*
 * Declares deleting a stored term for a given person, and paging through stored terms.
 */
package com.selvario.api.item.service;

import com.piranha.common.pagation.PageData;

public interface ItemTermStoreService {

	void deleteItemTermStore(String itemStoreID, String personID) throws Exception;

	PageData findItemTermStoreByPage(PageData pageData) throws Exception;

}

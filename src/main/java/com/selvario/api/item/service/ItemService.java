/*
 * Declares the item operations: choosing items by type and number, looking items up by one ID or
 * several, fetching a page, inserting, updating, and changing an item's status. All methods may
 * throw Exception.
 */
package com.selvario.api.item.service;

import com.selvario.api.item.entity.Item;
import com.piranha.common.pagation.PageData;

import java.util.List;
import java.util.Map;

public interface ItemService {

	List<Map> chosenItem(String itemType, Integer number) throws Exception;

	Item getItemByItemID(String itemID) throws Exception;

	List<Item> findItemByIDsForInsert(List<String> itemIDs) throws Exception;

	PageData findItemByPage(PageData pageData) throws Exception;

	void insertItem(Item item) throws Exception;

	void updateItem(Item item) throws Exception;

	void updateItemStatus(String itemID, String status) throws Exception;

}

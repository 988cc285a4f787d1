/*
 * Stores, in the MongoDB collection itemTermStore, an item term together with its store count,
 * keyed by itemStoreID.
 */
package com.selvario.api.item.entity;

import java.io.Serializable;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "itemTermStore")
public class ItemTermStore implements Serializable {

	private static final long serialVersionUID = 6946448526989467389L;

	@Id
	private String itemStoreID;

	private ItemTerm itemTerm;
	// 收藏数量
	private long storeNumber;

	public String getItemStoreID() {
		return itemStoreID;
	}

	public void setItemStoreID(String itemStoreID) {
		this.itemStoreID = itemStoreID;
	}

	public ItemTerm getItemTerm() {
		return itemTerm;
	}

	public void setItemTerm(ItemTerm itemTerm) {
		this.itemTerm = itemTerm;
	}

	public long getStoreNumber() {
		return storeNumber;
	}

	public void setStoreNumber(long storeNumber) {
		this.storeNumber = storeNumber;
	}

}

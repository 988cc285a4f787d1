/*
 * Persistence contract for cart entries, each tying a person to an item term with a play count.
 * Entries are read, inserted and updated as whole Cart objects, removed singly or per person,
 * counted per person and paged.
 */
package com.selvario.api.cart.dao;

import com.selvario.api.cart.entity.Cart;
import com.piranha.common.pagation.PageData;

public interface CartDao {
	
	public Cart getCartByID(String cartID) throws Exception;

	/**
	 * Takes the person ID along with the cart ID and returns a Cart rather than void.
	 */
	public Cart deleteCartByID(String cartID, String personID) throws Exception;
	
	public void insertCart(Cart cart) throws Exception;
	
	public void updateCart(Cart cart) throws Exception;
	
	public void deleteCartByPersonID(String personID) throws Exception;
	
	public long findCartListCount(String personID) throws Exception;
	
	/**
	 * Paged queries take and return PageData, the same paging container the item DAOs use.
	 */
	public PageData findCartByPage(PageData pd) throws Exception;
	
	/**
	 * Addressed by person and item term rather than by cart ID, so it needs no cart lookup first.
	 */
	public void updateCartPlayTimes(String personID, String itemTermID, long playTimes) throws Exception;
}

/*
 * Service contract for carts that largely mirrors CartDao. Carts are added through
 * insertCartByPersonID from a person ID and a qs string, not from a built Cart.
 */
package com.selvario.api.cart.service;

import com.selvario.api.cart.entity.Cart;
import com.piranha.common.pagation.PageData;

public interface CartService {

	public Cart getCartByID(String cartID) throws Exception;

	public Cart deleteCartByID(String cartID, String personID) throws Exception;


	public void updateCartPlayTimes(String personID, String itemTermID,long playTimes) throws Exception;

	public void deleteCartByPersonID(String personID) throws Exception;

	public long findCartListCount(String personID) throws Exception;

	public PageData findCartByPage(PageData pd) throws Exception;
	
	public void insertCartByPersonID(String personID, String qs) throws Exception;
}

/*
 * Reuses the library order-show entity unchanged under an app-level type.
 */
package com.galrevo.duobao.entity;

import com.selvario.api.order.entity.OrderShow;

public class MOrderShow extends OrderShow {

}

/*
 * Extends the library cart entity with a baowei flag, a beforeBaoweiCount number and a focused
 * flag; each is a plain field with a getter and setter, and each holds false or 0 until it is set.
 */
package com.galrevo.duobao.entity;

import com.selvario.api.cart.entity.Cart;

public class MCart extends Cart {

    private boolean isBaowei;
    private int beforeBaoweiCount;

    private boolean focused;
    
    public boolean isBaowei() {
        return isBaowei;
    }

    public void setBaowei(boolean isBaowei) {
        this.isBaowei = isBaowei;
    }

    public int getBeforeBaoweiCount() {
        return beforeBaoweiCount;
    }

    public void setBeforeBaoweiCount(int beforeBaoweiCount) {
        this.beforeBaoweiCount = beforeBaoweiCount;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }
    
}

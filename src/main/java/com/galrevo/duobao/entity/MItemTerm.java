/*
 * Turns the library term's string status fields into ints, each with a fixed fallback.
 */
package com.galrevo.duobao.entity;

import com.selvario.api.item.entity.ItemTerm;
import com.selvario.api.item.entity.Reward;

public class MItemTerm extends ItemTerm {

    public int getType() {
        int type = 4;// 状态无法解析时为4
        // A null or non-numeric status throws here, the throw is swallowed, and the fallback 4 is
        // returned.
        try {
            type = Integer.parseInt(getItemTermStatus());
        } catch (Throwable ex) {
            
        }
        return type;
    }
    
    public int getState() {
        int state = 0;// 没有奖励时为0
        Reward reward = getReward();
        // When a reward is present, its status string must parse as an int, or parseInt throws
        // NumberFormatException.
        if (reward != null) {
            state = Integer.parseInt(reward.getRewardStatus());
        }
        return state;
    }

}

/*
 * Holds one play record stored in the MongoDB collection playWithItem. It records when the play
 * happened, the item code and name, the duobaobi paid, the player's personID, the reward count,
 * and the reward's code and status. Spring Data maps the @Id field to the document key and marks
 * personID for indexing, so queries by player can use an index. The class is Serializable with a
 * fixed serialVersionUID, and its getters and setters store and return values with no checks.
 */
package com.selvario.api.play.entity;

import java.io.Serializable;
import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "playWithItem")
public class PlayWithItem implements Serializable {
    /**
     * Fixed value, so serialized instances can still be read after a rebuild as long as the fields
     * stay compatible; changing it makes older serialized data unreadable.
     */
    private static final long serialVersionUID = 4064641589974131732L;

    @Id
    public String payWithItemID;

    private Date playWithTime; //玩排球机时间

    private String itemCode; //皮球机ID
    
    private String itemName;

    /**
     * Stored as a double, so fractional amounts are allowed here.
     */
    private double duobaobi; //支付多宝币数量

    @Indexed
    private String personID; //玩排球机用户

    /**
     * Stored as an int count.
     */
    private int reward; //奖励皮球个数

    private String rewardCode; //奖励对应扭蛋商品条形码

    private String rewardItemStatus; //奖励对应扭蛋商品状态：未领取、已领取

    public String getPayWithItemID() {
        return payWithItemID;
    }

    public void setPayWithItemID(String payWithItemID) {
        this.payWithItemID = payWithItemID;
    }

    public Date getPlayWithTime() {
        return playWithTime;
    }

    public void setPlayWithTime(Date playWithTime) {
        this.playWithTime = playWithTime;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getDuobaobi() {
        return duobaobi;
    }

    public void setDuobaobi(double duobaobi) {
        this.duobaobi = duobaobi;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public String getRewardCode() {
        return rewardCode;
    }

    public void setRewardCode(String rewardCode) {
        this.rewardCode = rewardCode;
    }

    public String getRewardItemStatus() {
        return rewardItemStatus;
    }

    public void setRewardItemStatus(String rewardItemStatus) {
        this.rewardItemStatus = rewardItemStatus;
    }

    public String getPersonID() {
        return personID;
    }

    public void setPersonID(String personID) {
        this.personID = personID;
    }
}

/*
 * Holds twelve string fields, a user name and avatar plus the vip and overdue values, each with a
 * plain getter and setter. No value is computed from another field; all stay as the caller set
 * them.
 */
package com.elvolia.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class's fields and methods. Any
 * change to those makes previously serialized instances fail to read with InvalidClassException.
 */
public class VIPHYBean implements Serializable{
    /**
     * These fields have package access, so other classes in com.elvolia.bean can read or change
     * them directly without going through the setters.
     */
    String userName;
    String userAvatat;
    String vipId;
    /**
     * Price, month count and discount values are strings. Nothing here parses them or checks that
     * vipDiscountPrice agrees with vipPrice and vipDiscount.
     */
    String vipPrice;
    String vipMonthNum;
    String vipExclusive;
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatat() {
        return userAvatat;
    }

    public void setUserAvatat(String userAvatat) {
        this.userAvatat = userAvatat;
    }

    public String getVipId() {
        return vipId;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    public String getVipMonthNum() {
        return vipMonthNum;
    }

    public void setVipMonthNum(String vipMonthNum) {
        this.vipMonthNum = vipMonthNum;
    }

    public String getVipExclusive() {
        return vipExclusive;
    }

    public void setVipExclusive(String vipExclusive) {
        this.vipExclusive = vipExclusive;
    }

    public String getVipDiscount() {
        return vipDiscount;
    }

    public void setVipDiscount(String vipDiscount) {
        this.vipDiscount = vipDiscount;
    }

    public String getVipDiscountPrice() {
        return vipDiscountPrice;
    }

    public void setVipDiscountPrice(String vipDiscountPrice) {
        this.vipDiscountPrice = vipDiscountPrice;
    }

    public String getVipExclusiveExp() {
        return vipExclusiveExp;
    }

    public void setVipExclusiveExp(String vipExclusiveExp) {
        this.vipExclusiveExp = vipExclusiveExp;
    }

    public String getVipExclusives() {
        return vipExclusives;
    }

    public void setVipExclusives(String vipExclusives) {
        this.vipExclusives = vipExclusives;
    }

    public String getOverdueTime() {
        return overdueTime;
    }

    public void setOverdueTime(String overdueTime) {
        this.overdueTime = overdueTime;
    }

    public String getOverdue() {
        return overdue;
    }

    public void setOverdue(String overdue) {
        this.overdue = overdue;
    }

    /**
     * Declared after the accessors that use them; their position in the class body has no effect.
     */
    String vipDiscount;
    String vipDiscountPrice;
    String vipExclusiveExp;
    String vipExclusives;
    String overdueTime;
    /**
     * Kept apart from overdueTime; setting one never updates the other.
     */
    String overdue;
}

/*
 * Carries one order as twelve strings. Each setter stores its argument unchanged, and six of the
 * fields also have a getter. Values are kept as given, so no field is parsed, compared or checked
 * against another in this class.
 */
package com.elvolia.bean;

import java.io.Serializable;

public class WDDDBean implements Serializable {
    /**
     * This fixed serialization version must match for stored copies to be read back.
     */
    private static final long serialVersionUID = 1L;

    private String orderId;
    private String orderNum;
    private String userId;
    /**
     * paymentNum and payment are independent fields, so setting one leaves the other unchanged.
     */
    private String paymentNum;
    private String confirm;
    private String paymentTime;
    /**
     * Like paymentTime, this is a plain string with no date parsing here.
     */
    private String createTime;
    private String goodsName;
    private String tradeNo;
    private String monthNum;
    private String orderType;
    private String payment;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPaymentNum() {
        return paymentNum;
    }

    public void setPaymentNum(String paymentNum) {
        this.paymentNum = paymentNum;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setMonthNum(String monthNum) {
        this.monthNum = monthNum;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }
}

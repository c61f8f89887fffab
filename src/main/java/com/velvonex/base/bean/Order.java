/*
 * Carries one purchase the game asks for: the game's own order id, the product details, the
 * amount, the notify url and extra pay data. Every field has a getter and a setter except
 * productType, which can only be set. toString renders the whole order through GsonUtil.
 */
package com.velvonex.base.bean;

import com.velvonex.base.utils.GsonUtil;

/**
 * A purchase the game asks for; money is in cents.
 */
public class Order {

    private String cpOrderId;
    private String productId;
    private String productName;
    private String productDescription;
    private int productCount;
    /**
     * Write-only in this class: no getter reads it back.
     */
    private int productType;
    /**
     * An int in cents: 648 means 6.48 of the currency, and the largest amount it can hold is
     * 2147483647 cents, that is 21474836.47.
     */
    private int money;
    private String notifyUrl;
    private String payExtraData;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getPayExtraData() {
        return payExtraData;
    }

    public void setPayExtraData(String payExtraData) {
        this.payExtraData = payExtraData;
    }

    /**
     * The order as JSON, as statistics events carry it.
     */
    @Override
    public String toString() {
        // The text comes from GsonUtil.objectToString with this order as its argument, so its
        // layout follows that helper.
        return GsonUtil.objectToString(this);
    }
}

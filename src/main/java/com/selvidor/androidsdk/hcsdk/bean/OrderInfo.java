/*
 * One element of the list that Api.getOrderState returns. The ids are sent there as a single
 * sdk_order_id string, and each OrderInfo carries its own sdk_order_id to match it back.
 */
package com.selvidor.androidsdk.hcsdk.bean;

/**
 * An order's state from the batch query.
 */
public class OrderInfo {
    private String sdk_order_id;
    private int pay_suc;
    private String name;
    private String currency;
    private double amount;
    private int remove_flag;

    public String getSdk_order_id() {
        return sdk_order_id;
    }

    public int getPay_suc() {
        return pay_suc;
    }

    public String getName() {
        return name;
    }

    public String getCurrency() {
        return currency;
    }

    public double getAmount() {
        return amount;
    }

    public int getRemove_flag() {
        return remove_flag;
    }
}

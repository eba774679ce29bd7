/*
 * One entry of the list that Api.getPayRecord returns. Unlike OrderInfo, amount and time are kept
 * as strings, so any formatting is left to the display code.
 */
package com.selvidor.androidsdk.hcsdk.bean;

/**
 * A line of the pay record.
 */
public class RechargeRecordInfo {
    private String order_id;
    private String name;
    private String amount;
    private String time;

    public String getOrder_id() {
        return order_id;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }
}

/*
 * One entry of the list that Api.getPlatformCoinRecord returns; coin is an int amount and time
 * stays an unparsed string.
 */
package com.selvidor.androidsdk.hcsdk.bean;

/**
 * A line of the platform-coin record.
 */
public class PlatformCoinRecordInfo {
    private String remark;
    private int coin;
    private String time;

    public String getRemark() {
        return remark;
    }

    public int getCoin() {
        return coin;
    }

    public String getTime() {
        return time;
    }
}

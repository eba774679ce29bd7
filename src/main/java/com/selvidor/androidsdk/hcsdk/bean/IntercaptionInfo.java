package com.selvidor.androidsdk.hcsdk.bean;

/**
 * An interception notice: seconds left and the opening time in epoch seconds.
 */
public class IntercaptionInfo {
    private long countdown;
    private long open_time;

    public long getCountdown() {
        return countdown;
    }

    public long getOpen_time() {
        return open_time;
    }
}

/*
 * Holds one batch of AccData samples together with a timestamp, a channel size and a config value.
 * Each field is set on its own through a setter, and toString prints them all. Nothing here ties
 * channelSize to the array's length, so callers must keep the two consistent themselves.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.sensor;

import java.util.Arrays;

public class AccDataArray {
    private AccData[] accValueArray;
    private int channelSize;
    private long timeStamp;
    private int accConfig;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public AccData[] getAccValueArray() {
        return accValueArray;
    }

    /**
     * Stores the reference as given, without copying, so later edits to the caller's array show
     * through here; a null array is accepted and toString prints it as null.
     */
    public void setAccValueArray(AccData[] accValueArray) {
        this.accValueArray = accValueArray;
    }

    public int getAccConfig() {
        return accConfig;
    }

    public void setAccConfig(int accConfig) {
        this.accConfig = accConfig;
    }

    public int getChannelSize() {
        return channelSize;
    }

    public void setChannelSize(int channelSize) {
        this.channelSize = channelSize;
    }

    @Override
    public String toString() {
        return "AccDataArray{" +
                "accConfig=" + accConfig +
                ", channelSize=" + channelSize +
                ", timeStamp=" + timeStamp +
                ", accValueArray=" + Arrays.toString(accValueArray) +
                '}';
    }
}

/*
 * Plain mutable holder pairing an int heart-rate value with a long time value; getters and setters
 * read and write the two fields directly, with no checks.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.heart;

/**
 * Heart rate information
 */
public class HeartRateInfo {
    /**
     * Heart Rate information
     */
    private int hrInfo;

    /**
     * time information
     */
    private long timeInfo;

    public int getHrInfo() {
        return hrInfo;
    }

    public void setHrInfo(int hrInfo) {
        this.hrInfo = hrInfo;
    }

    public long getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(long timeInfo) {
        this.timeInfo = timeInfo;
    }
}

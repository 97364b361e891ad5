/*
 * Pairs a long time with an int status, both fixed at construction.
 */
package com.huawei.hiresearch.sensorprosdk.sleep.datatype;

public class SleepStatusPoint {
    private long time;
    private int status;

    public SleepStatusPoint(long time, int status) {
        this.time = time;
        this.status = status;
    }
}

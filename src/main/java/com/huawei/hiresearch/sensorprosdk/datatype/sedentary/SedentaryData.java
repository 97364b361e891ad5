/*
 * Timestamp and status pair fixed at construction; the class has no getters or setters.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.sedentary;

public class SedentaryData {
    private long timeStamp;
    private int status;

    public SedentaryData(long timeStamp, int status) {
        this.timeStamp = timeStamp;
        this.status = status;
    }
}

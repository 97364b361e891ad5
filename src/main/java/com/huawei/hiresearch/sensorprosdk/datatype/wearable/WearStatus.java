/*
 * Timestamp and status pair set only by the constructor; nothing in the class reads them back.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.wearable;

public class WearStatus {
    private long timeStamp;
    private int status;

    public WearStatus(long timeStamp, int status) {
        this.timeStamp = timeStamp;
        this.status = status;
    }
}

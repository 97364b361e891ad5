/*
 * Records an int error code with the start and end time of its span; values are written only
 * through setters.
 */
package com.huawei.hiresearch.sensorprosdk.sleep.datatype.detailsleep;

public class AlgErrorCode {
    private long startTime;
    private long endTime;
    private int errCode;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}

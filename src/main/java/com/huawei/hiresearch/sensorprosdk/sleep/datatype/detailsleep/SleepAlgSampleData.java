/*
 * Describes one span with long start and end times and a status kept as a String. Values pass
 * through unchanged, with no check that the end follows the start.
 */
package com.huawei.hiresearch.sensorprosdk.sleep.datatype.detailsleep;

public class SleepAlgSampleData {
    private long startTime;
    private long endTime;
    private String status;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

package com.huawei.hiresearch.sensorprosdk.datatype.fitness;

import com.huawei.hiresearch.sensorprosdk.utils.ResultUtils;

import java.util.Date;

/**
 * Status data.
 */
public class StatusPoint {
    /**
     * There is no constructor, so timeStamp and type stay 0 until set.
     */
    private long timeStamp;
    private int type;

    /**
     * Set the time stamp of Status data point.
     *
     * @param timeStamp unit s
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = ResultUtils.commonFunc(timeStamp);
    }

    /**
     * Set the data type of Status data point.
     *
     * @param type type
     */
    public void setType(int type) {
        this.type = ResultUtils.commonFunc(type);
    }

    /**
     * Get the time stamp of a Status data point.
     *
     * @return timeStamp long
     */
    public long getTimeStamp() {
        return ResultUtils.commonFunc(timeStamp);
    }

    /**
     * Get the data type of a Status data point.
     *
     * @return type
     */
    public int getType() {
        return ResultUtils.commonFunc(type);
    }

    @Override
    public String toString() {
        // Seconds become milliseconds for Date. For example, 90 gives Date(90000).
        return "StatusPoint{" +
                "timeStamp=" + new Date(timeStamp * 1000L) + // to ms
                ", type=" + type +
                '}';
    }
}

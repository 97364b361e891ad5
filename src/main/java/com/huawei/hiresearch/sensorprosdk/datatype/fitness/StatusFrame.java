package com.huawei.hiresearch.sensorprosdk.datatype.fitness;

import com.huawei.hiresearch.sensorprosdk.utils.ResultUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Status State Frame Data.
 */
public class StatusFrame {
    /**
     * Timestamp 0 and an empty list until set.
     */
    private long timeStamp = 0;
    private List<StatusPoint> dataRawStatus = new ArrayList<>();

    /**
     * get statusFrame time stamp.
     *
     * @return timeStamp long
     */
    public long getTimeStamp() {
        return ResultUtils.commonFunc(timeStamp);
    }

    /**
     * get statusFrame data status.
     *
     * @return dataRawStatus list
     */
    public List<StatusPoint> getDataRawStatus() {
        return ResultUtils.commonFunc(dataRawStatus);
    }

    /**
     * set statusFrame timestamp
     *
     * @param timeStamp timeStamp
     */
    public void setTimeStamp(long timeStamp) {

        // Get and set both go through ResultUtils.commonFunc, so a change to that helper affects
        // values in both directions.
        this.timeStamp = ResultUtils.commonFunc(timeStamp);
    }

    /**
     * set statusFrame status list.
     *
     * @param dataRawStatus dataRawStatus
     */
    public void setDataRawStatus(List<StatusPoint> dataRawStatus) {
        // Replaces the whole list rather than appending to it.
        this.dataRawStatus = ResultUtils.commonFunc(dataRawStatus);
    }
}

/*
 * Holds one PPG capture as a timestamp and a list of PPGBasicPoint values. It serves as the
 * element type of AtrialHistoryInfoClone's PPG list and as AtrialResult's single PPG sample.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.atrial;

import com.huawei.hiresearch.sensorprosdk.datatype.ppg.PPGBasicPoint;

import java.util.List;

/**
 * ppg采样点副本
 */
public class PPGSamplePointClone {
    private long timeStamp;

    /**
     * Stored and returned by reference, so a change to the list made through one holder shows
     * through every other.
     */
    private List<PPGBasicPoint> dataArray;

    /**
     * Leaves the timestamp at 0 and the list null.
     */
    public PPGSamplePointClone() {
    }

    public PPGSamplePointClone(long timeStamp, List<PPGBasicPoint> dataArray) {
        this.timeStamp = timeStamp;
        this.dataArray = dataArray;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List<PPGBasicPoint> getDataArray() {
        return dataArray;
    }

    public void setDataArray(List<PPGBasicPoint> dataArray) {
        this.dataArray = dataArray;
    }
}

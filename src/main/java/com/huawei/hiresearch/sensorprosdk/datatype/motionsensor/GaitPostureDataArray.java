/*
 * Groups a list of GaitPostureData samples under one shared long timestamp, unlike
 * GaitPostureHistoryData, which carries a timestamp on each sample.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.motionsensor;

import java.util.List;

/**
 * GaitPostureData数组类。
 */
public class GaitPostureDataArray {
    /**
     * 步态姿态数组的时间戳
     */
    private long timeStamp;

    /**
     * 反映每次步态数据的List集合
     */
    private List<GaitPostureData> gaitPostureDataList;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List<GaitPostureData> getGaitPostureDataList() {
        return gaitPostureDataList;
    }

    /**
     * Stores the caller's list reference as it is, so later changes to that list show through the
     * getter; a null list is kept, and string concatenation in toString prints it as null.
     */
    public void setGaitPostureDataList(List<GaitPostureData> gaitPostureDataList) {
        this.gaitPostureDataList = gaitPostureDataList;
    }

    @Override
    public String toString() {
        return "GaitPostureDataArray{"
                + "timeStamp=" + timeStamp
                + ", gaitPostureDataList=" + gaitPostureDataList
                + '}';

    }
}

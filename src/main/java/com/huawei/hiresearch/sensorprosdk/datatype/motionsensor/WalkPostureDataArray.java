/*
 * Pairs one long timestamp with a list of WalkPostureData results, in the same shape as
 * RunPostureDataArray, with neither field validated.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.motionsensor;

import java.util.List;

/**
 * 走步姿态结果数组模型
 *
 */
public class WalkPostureDataArray {
    private long timeStamp;

    private List<WalkPostureData> walkPostureDataList;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List<WalkPostureData> getWalkPostureDataList() {
        return walkPostureDataList;
    }

    /**
     * Keeps the given list reference rather than a copy, so the caller's later edits appear here.
     * A null list is stored as is and prints as "null" in toString.
     */
    public void setWalkPostureDataList(List<WalkPostureData> walkPostureDataList) {
        this.walkPostureDataList = walkPostureDataList;
    }

    @Override
    public String toString() {
        return "FootPostureDataArray{" +
                "timeStamp=" + timeStamp +
                ", walkPostureDataList=" + walkPostureDataList +
                '}';
    }
}

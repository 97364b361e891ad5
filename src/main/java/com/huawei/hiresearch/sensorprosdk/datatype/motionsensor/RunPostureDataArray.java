/*
 * Pairs one long timestamp with a list of RunPostureData results as plain mutable fields with no
 * validation.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.motionsensor;

import java.util.List;

/**
 * 跑步姿态结果数组模型
 */
public class RunPostureDataArray {


    private List<RunPostureData> runPostureDataList;

    private long timeStamp;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List<RunPostureData> getRunPostureDataList() {
        return runPostureDataList;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through here, and null is accepted.
     */
    public void setRunPostureDataList(List<RunPostureData> runPostureDataList) {
        this.runPostureDataList = runPostureDataList;
    }

    @Override
    public String toString() {
        return "FootPostureDataArray{" +
                "timeStamp=" + timeStamp +
                ", runPostureDataList=" + runPostureDataList +
                '}';
    }
}

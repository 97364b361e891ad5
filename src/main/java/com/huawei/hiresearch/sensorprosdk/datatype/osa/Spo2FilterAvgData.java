/*
 * Carries one packet of mean-filtered SpO2 output: the packet length, the first-point timestamp in
 * ms, a single averaged SpO2 value and an SQI value.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.osa;

public class Spo2FilterAvgData {
    /*一包数据的个数*/
    private int spo2DataLen;
    /*一包血氧第一个点的时间戳(ms)*/
    private long startTimeStamp;
    /*均值滤波后的血氧数据（末尾无效值 补0）*/
    private int spo2AVGViewData;
    /*sqi值*/
    private int sqi;

    public int getSpo2DataLen() {
        return spo2DataLen;
    }

    public void setSpo2DataLen(int spo2DataLen) {
        this.spo2DataLen = spo2DataLen;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long curTimeStamp) {
        this.startTimeStamp = curTimeStamp;
    }

    public int getSpo2AVGViewData() {
        return spo2AVGViewData;
    }

    public void setSpo2AVGViewData(int spo2AVGViewData) {
        this.spo2AVGViewData = spo2AVGViewData;
    }

    public int getSqi() {
        return sqi;
    }

    public void setSqi(int sqi) {
        this.sqi = sqi;
    }

    @Override
    public String toString() {
        // Writes length, timestamp and the averaged value, so 25, 1000 and 97 give "25,1000,97".
        // sqi is not written, and unlike the array-based classes there is no trailing comma.
        return new StringBuffer().append(spo2DataLen)
                .append(",")
                .append(startTimeStamp)
                .append(",")
                .append(spo2AVGViewData).toString();
    }
}

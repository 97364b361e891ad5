/*
 * Holds one packet of filtered SpO2 data: the point count, the timestamp of the first point in ms,
 * the per-point view array and an average of the view data. toString writes only the count, the
 * timestamp and the view points, and leaves the average out.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.osa;

public class Spo2FilterData {
    /*一包spo2数据的个数*/
    private int spo2DataLen;
    /*一包血氧第一个点的时间戳(ms)*/
    private long startTimeStamp;

    private int[] spo2Data;

    /*血氧数据*/
    private int[] spo2ViewData;

    /*血氧数据平均值（非连续采集阶段 不做平均处理）*/
    private int spo2ViewAvgData;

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

    public int[] getSpo2ViewData() {
        return spo2ViewData;
    }

    public void setSpo2ViewData(int[] spo2ViewData) {
        this.spo2ViewData = spo2ViewData;
    }

    public int getSpo2ViewAvgData() {
        return spo2ViewAvgData;
    }

    public void setSpo2ViewAvgData(int spo2ViewAvgData) {
        this.spo2ViewAvgData = spo2ViewAvgData;
    }

    @Override
    public String toString() {
        StringBuffer spo2SensorDataBuff = new StringBuffer();
        spo2SensorDataBuff.append(spo2DataLen);
        spo2SensorDataBuff.append(",");
        spo2SensorDataBuff.append(startTimeStamp);
        spo2SensorDataBuff.append(",");

        // The null check lets toString run before setSpo2ViewData. With length 2 and timestamp 500
        // and no view data, the result is just "2,500,". With view data {96,97} it becomes
        // "2,500,96,97,".
        if (spo2ViewData != null) {
            for (int spo2Data : spo2ViewData) {
                spo2SensorDataBuff.append(spo2Data);
                spo2SensorDataBuff.append(",");
            }
        }

        return spo2SensorDataBuff.toString();
    }
}

/*
 * Holds one packet of SpO2 raw features: a feature count, the timestamp of the first byte, an SQI
 * array and a data array that the field comment calls red data. It has the same shape as
 * RRIRawFeatureData, and RawData collects it in its SpO2 list.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.osa;

public class Spo2RawFeatureData {
    // 特征个数
    private int cnt;
    // 特征第一字节时间戳
    private long startTimeStamp;
    // sqi数据
    private int[] spo2SqiArray;
    // red数据
    private int[] spo2DataArray;

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public int[] getSpo2SqiArray() {
        return spo2SqiArray;
    }

    public void setSpo2SqiArray(int[] spo2SqiArray) {
        this.spo2SqiArray = spo2SqiArray;
    }

    public int[] getSpo2DataArray() {
        return spo2DataArray;
    }

    public void setSpo2DataArray(int[] spo2DataArray) {
        this.spo2DataArray = spo2DataArray;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long curTimeStamp) {
        this.startTimeStamp = curTimeStamp;
    }

    @Override
    public String toString() {
        // The output order is count, timestamp, all SQI values, then all data values, each
        // followed by a comma, for example "1,2000,3,51234,". Neither array is null-checked, so
        // both setters must run first or the loop throws NullPointerException.
        StringBuffer spo2RawFeatureDataBuff = new StringBuffer();
        spo2RawFeatureDataBuff.append(cnt);
        spo2RawFeatureDataBuff.append(",");
        spo2RawFeatureDataBuff.append(startTimeStamp);
        spo2RawFeatureDataBuff.append(",");
        for (int sqiData : spo2SqiArray) {
            spo2RawFeatureDataBuff.append(sqiData);
            spo2RawFeatureDataBuff.append(",");
        }
        for (int redData : spo2DataArray) {
            spo2RawFeatureDataBuff.append(redData);
            spo2RawFeatureDataBuff.append(",");
        }
        return spo2RawFeatureDataBuff.toString();
    }
}

/*
 * Stores one packet of raw SpO2 samples with their SQI values, its start timestamp and a declared
 * length.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.osa;

public class Spo2RawData {
    /**
     * The fields are package-private, so classes in this package can read and write them without
     * the accessors. spo2DataLen is not tied to either array's length by any code here.
     */
    long startTimeStamp;
    int spo2DataLen;
    int[] spo2Data;
    int[] sqiData;

    public int getSpo2DataLen() {
        return spo2DataLen;
    }

    public void setSpo2DataLen(int spo2DataLen) {
        this.spo2DataLen = spo2DataLen;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public int[] getSpo2Data() {
        return spo2Data;
    }

    public void setSpo2Data(int[] spo2Data) {
        this.spo2Data = spo2Data;
    }

    public int[] getSqiData() {
        return sqiData;
    }

    public void setSqiData(int[] sqiData) {
        this.sqiData = sqiData;
    }
}

/*
 * Mutable holder for a start timestamp, an int array of spo2 samples with a separate length field,
 * and a spo2Sqi int array. Nothing here checks the length against the array, and the setters keep
 * the caller's array references rather than copies.
 */
package com.study.apnea.model.bean.algorithm;

public class OsaSpo2DataBufferS {
    private long startTimeStamp;
    private int[] spo2Data;
    private int spo2DataLen;
    private int[] spo2Sqi;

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

    public int getSpo2DataLen() {
        return spo2DataLen;
    }

    public void setSpo2DataLen(int spo2DataLen) {
        this.spo2DataLen = spo2DataLen;
    }

    public int[] getSpo2Sqi() {
        return spo2Sqi;
    }

    public void setSpo2Sqi(int[] spo2Sqi) {
        this.spo2Sqi = spo2Sqi;
    }
}

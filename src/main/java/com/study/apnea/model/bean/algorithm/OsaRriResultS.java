/*
 * Mutable holder for a start timestamp, an int array of rri values with a separate length field,
 * and an int array of sqi results. Nothing here checks the length against the array, and the
 * setters keep the caller's array references rather than copies.
 */
package com.study.apnea.model.bean.algorithm;

public class OsaRriResultS {
    private long startTimeStamp;
    private int[] rriData;
    private int rriDataLen;
    private int[] sqiResult;

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public int[] getRriData() {
        return rriData;
    }

    public void setRriData(int[] rriData) {
        this.rriData = rriData;
    }

    public int getRriDataLen() {
        return rriDataLen;
    }

    public void setRriDataLen(int rriDataLen) {
        this.rriDataLen = rriDataLen;
    }

    public int[] getSqiResult() {
        return sqiResult;
    }

    public void setSqiResult(int[] sqiResult) {
        this.sqiResult = sqiResult;
    }
}

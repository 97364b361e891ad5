/*
 * Holds a batch of GyroData samples with a timestamp and a validSize count; fields are filled
 * through setters and shown by toString.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.sensor;

import java.util.Arrays;

public class GyroDataArray {
    private GyroData[] gyroValueArray;
    /**
     * Kept apart from the array length; no code here checks it against gyroValueArray.length or
     * limits reads to it.
     */
    private int validSize;
    private long timeStamp;

    public int getValidSize() {
        return validSize;
    }

    public void setValidSize(int validSize) {
        this.validSize = validSize;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public GyroData[] getGyroValueArray() {
        return gyroValueArray;
    }

    public void setGyroValueArray(GyroData[] gyroValueArray) {
        this.gyroValueArray = gyroValueArray;
    }

    @Override
    public String toString() {
        return "GyroDataArray{" +
                "validSize=" + validSize +
                ", timeStamp=" + timeStamp +
                ", gyroValueArray=" + Arrays.toString(gyroValueArray) +
                '}';
    }
}

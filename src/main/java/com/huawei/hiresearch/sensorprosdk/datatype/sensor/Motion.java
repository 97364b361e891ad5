/*
 * Pairs a GyroData array and an AccData array under one timestamp, with plain getters and setters.
 * It has no toString override, so printing it gives Object's default form.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.sensor;

public class Motion {
    private long timeStamp;
    /**
     * No length check links this array to accValueArray.
     */
    private GyroData[] gyroValueArray;
    private AccData[] accValueArray;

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

    public AccData[] getAccValueArray() {
        return accValueArray;
    }

    public void setAccValueArray(AccData[] accValueArray) {
        this.accValueArray = accValueArray;
    }
}

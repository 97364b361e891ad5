/*
 * Pairs a start timestamp with an array of intensity values and formats both as text. The array is
 * stored and returned by reference and is never copied, so any edit to the caller's array or to
 * the result of getIntensity shows up in this object.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.workout;

/**
 * 强度列表类
 */
public class Intensity {
    /** 模拟开始运动开始时间 */
    private int startTimeStamp;
    /** 强度数组 */
    private int[] intensity;

    public Intensity(int startTimeStamp, int[] intensity) {
        this.startTimeStamp = startTimeStamp;
        this.intensity = intensity;
    }

    public int getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(int startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public int[] getIntensity() {
        return intensity;
    }

    public void setIntensity(int[] intensity) {
        this.intensity = intensity;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("startTimeStamp=").append(startTimeStamp).append(",");
        stringBuilder.append("intensity=[");
        // A null intensity array throws NullPointerException in this loop. A comma follows every
        // element, the last one included, so start 5 with {3, 4} prints
        // "startTimeStamp=5,intensity=[3,4,]".
        for (int currentIntensity: intensity) {
            stringBuilder.append(currentIntensity).append(",");
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}

/*
 * Holds one blood-oxygen reading with the time it was taken, as two mutable ints. Both are set
 * together by the constructor and can be changed separately by the setters.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.spo2;

/**
 * 血氧实时数据
 */
public class RealTimeSpo2Data {

    /**
     * 单位为秒，开机后计算的总时间，精度为秒。
     */
    private int timeStamp;

    /**
     * 血氧值
     */
    private int spo2Value;

    public RealTimeSpo2Data(int timeStamp, int spo2Value) {
        this.timeStamp = timeStamp;
        this.spo2Value = spo2Value;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getSpo2Value() {
        return spo2Value;
    }

    public void setSpo2Value(int spo2Value) {
        this.spo2Value = spo2Value;
    }

    @Override
    public String toString() {
        // Writes the time first and the reading second, joined by a comma. For example, timeStamp
        // 120 and spo2Value 97 give "120,97".
        return timeStamp + "," + spo2Value;
    }
}

/*
 * Holds one temperature sample with skin, main-board and ambient readings plus two more float
 * fields, stamped with a long timestamp. It mirrors ContinuousTemperatureData except that a
 * main-board reading takes the place of the body reading. Like that class, it is filled either by
 * setters after the empty constructor or by the six-argument constructor.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.aragorn;

/**
 * 温度数据的信号点
 */
public class TemperatureData {
    private long timeStamp;

    private float skinTemperature;

    /**
     * Takes the slot that bodyTemperature holds in ContinuousTemperatureData, so code converting
     * between the two must map this field explicitly.
     */
    private float mainBoardTemperature;

    private float ambientTemperature;

    /**
     * Spelled resrve, matching its getter and setter names.
     */
    private float resrve;

    /**
     * A float, like the status field of ContinuousTemperatureData.
     */
    private float measureStatus;

    /**
     * Builds an all-zero sample for setter-based filling.
     */
    public TemperatureData () {
    }

    /**
     * The positional order is skin, main-board, ambient, reserve, status. Code moved over from
     * ContinuousTemperatureData, where skin is the third argument, would put each value into the
     * wrong field without any compile error.
     */
    public TemperatureData(long timeStamp, float skinTemperature, float mainBoardTemperature, float ambientTemperature, float resrve, float measureStatus) {
        this.timeStamp = timeStamp;
        this.skinTemperature = skinTemperature;
        this.mainBoardTemperature = mainBoardTemperature;
        this.ambientTemperature = ambientTemperature;
        this.resrve = resrve;
        this.measureStatus = measureStatus;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public float getSkinTemperature() {
        return skinTemperature;
    }

    public void setSkinTemperature(float skinTemperature) {
        this.skinTemperature = skinTemperature;
    }

    public float getMainBoardTemperature() {
        return mainBoardTemperature;
    }

    public void setMainBoardTemperature(float mainBoardTemperature) {
        this.mainBoardTemperature = mainBoardTemperature;
    }

    public float getAmbientTemperature() {
        return ambientTemperature;
    }

    public void setAmbientTemperature(float ambientTemperature) {
        this.ambientTemperature = ambientTemperature;
    }

    public float getResrve() {
        return resrve;
    }

    public void setResrve(float resrve) {
        this.resrve = resrve;
    }

    public float getMeasureStatus() {
        return measureStatus;
    }

    public void setMeasureStatus(float measureStatus) {
        this.measureStatus = measureStatus;
    }

    @Override
    public String toString() {
        // Lists fields in declaration order under the TemperatureData label.
        return "TemperatureData{" +
            "timeStamp=" + timeStamp +
            ", skinTemperature=" + skinTemperature +
            ", mainBoardTemperature=" + mainBoardTemperature +
            ", ambientTemperature=" + ambientTemperature +
            ", resrve=" + resrve +
            ", measureStatus=" + measureStatus +
            '}';
    }
}

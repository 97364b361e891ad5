/*
 * Holds one temperature sample with body, skin and ambient readings plus two more float fields,
 * all stamped with one long timestamp. It is a mutable bean: build it empty and fill it by
 * setters, or pass all six values to the full constructor.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.aragorn;

/**
 * 温度数据的信号点
 */
public class ContinuousTemperatureData {
    private long timeStamp;

    private float bodyTemperature;

    private float skinTemperature;

    private float ambientTemperature;

    /**
     * Named resrve as it stands; its accessors are getResrve and setResrve, so renaming the field
     * means renaming those too.
     */
    private float resrve;

    /**
     * Kept as a float even though it is a status, so callers compare it as a floating value.
     */
    private float measureStatus;

    /**
     * Leaves every reading at 0.0 and the timestamp at 0 until the setters are called.
     */
    public ContinuousTemperatureData () {
    }

    /**
     * All five readings are floats passed by position, so swapping arguments compiles silently.
     * The order here puts body before skin, which differs from TemperatureData, where skin comes
     * first and main-board second.
     */
    public ContinuousTemperatureData(long timeStamp, float bodyTemperature, float skinTemperature, float ambientTemperature, float resrve, float measureStatus) {
        this.timeStamp = timeStamp;
        this.bodyTemperature = bodyTemperature;
        this.skinTemperature = skinTemperature;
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

    public float getBodyTemperature() {
        return bodyTemperature;
    }

    public void setBodyTemperature(float bodyTemperature) {
        this.bodyTemperature = bodyTemperature;
    }

    public float getSkinTemperature() {
        return skinTemperature;
    }

    public void setSkinTemperature(float skinTemperature) {
        this.skinTemperature = skinTemperature;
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
        // Prints every field in declaration order, including the reserve and status values.
        return "ContinuousTemperatureData{" +
            "timeStamp=" + timeStamp +
            ", bodyTemperature=" + bodyTemperature +
            ", skinTemperature=" + skinTemperature +
            ", ambientTemperature=" + ambientTemperature +
            ", resrve=" + resrve +
            ", measureStatus=" + measureStatus +
            '}';
    }
}

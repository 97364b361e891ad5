/*
 * Holds one respiration sample as a plain mutable value: a timestamp, an integer confidence and a
 * float respiration rate. Each field has its own getter and setter, and toString prints all three.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.Respiration;

/**
 * 呼吸信号点
 */
public class RespirationData {
    private long timeStamp;

    private int confidence;

    private float respRate;

    /**
     * Leaves every field at Java's zero default, so an unset sample reads as timestamp 0,
     * confidence 0 and rate 0.0.
     */
    public RespirationData() {
    }

    public RespirationData(long timeStamp, int confidence, float respRate) {
        this.timeStamp = timeStamp;
        this.confidence = confidence;
        this.respRate = respRate;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public float getRespRate() {
        return respRate;
    }

    public void setRespRate(float respRate) {
        this.respRate = respRate;
    }

    public int getConfidence() {
        return confidence;
    }

    public void setConfidence(int confidence) {
        this.confidence = confidence;
    }

    @Override
    public String toString() {
        // The label printed is "Respiration", not the class name, so text that searches logs for
        // this object must match that label.
        return "Respiration{" +
            "timeStamp=" + timeStamp +
            ", confidence=" + confidence +
            ", respRate=" + respRate +
            '}';
    }
}

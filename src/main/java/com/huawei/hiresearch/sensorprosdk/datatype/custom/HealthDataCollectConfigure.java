/*
 * Exposes six settings through getters only; the class never assigns its fields, so each reads as
 * false or 0 unless something outside the class, such as reflection, writes it.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.custom;

public class HealthDataCollectConfigure {
    private boolean hrSwitch;
    private boolean rriSwitch;
    private boolean spo2Swich;
    private boolean saveInWear;
    private int rriCollectPeriod;
    private long measureTimeOut;

    public boolean isHrSwitch() {
        return hrSwitch;
    }

    public boolean isRriSwitch() {
        return rriSwitch;
    }

    public boolean isSpo2Swich() {
        return spo2Swich;
    }

    public boolean isSaveInWear() {
        return saveInWear;
    }

    public int getRriCollectPeriod() {
        return rriCollectPeriod;
    }

    public long getMeasureTimeOut() {
        return measureTimeOut;
    }
}

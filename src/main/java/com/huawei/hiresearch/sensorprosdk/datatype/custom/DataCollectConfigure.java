/*
 * Mutable settings for data collection: on/off flags for RRI, HR and spo2, an RRI collection
 * period and a measure timeout. Each field has a plain getter and setter with no checks, and
 * toString prints all five.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.custom;

public class DataCollectConfigure {

    // RRI
    private boolean rriSwitch;

    /**
     * Has no initializer, so it reads 0 until setRriCollectPeriod runs.
     */
    private int rriCollectPeriod;

    // HR
    private boolean hrSwitch;

    // spo2
    private boolean spo2Swich;

    // 测量超时时间，默认-1
    private long measureTimeOut = -1L;

    public boolean isRriSwitch() {
        return rriSwitch;
    }

    public void setRriSwitch(boolean rriSwitch) {
        this.rriSwitch = rriSwitch;
    }

    public int getRriCollectPeriod() {
        return rriCollectPeriod;
    }

    public void setRriCollectPeriod(int rriCollectPeriod) {
        this.rriCollectPeriod = rriCollectPeriod;
    }

    public boolean isHrSwitch() {
        return hrSwitch;
    }

    public void setHrSwitch(boolean hrSwitch) {
        this.hrSwitch = hrSwitch;
    }

    public boolean isSpo2Swich() {
        return spo2Swich;
    }

    public void setSpo2Swich(boolean spo2Swich) {
        this.spo2Swich = spo2Swich;
    }

    public long getMeasureTimeOut() {
        return measureTimeOut;
    }

    public void setMeasureTimeOut(long measureTimeOut) {
        this.measureTimeOut = measureTimeOut;
    }

    @Override
    public String toString() {
        // The spo2 flag is printed under the spo2Swich key, the same spelling its accessors use.
        return "DataCollectConfigure{" + "rriSwitch=" + rriSwitch + ", rriCollectPeriod=" + rriCollectPeriod + ", hrSwitch="
            + hrSwitch + ", spo2Swich=" + spo2Swich + ", measureTimeOut=" + measureTimeOut
            + '}';
    }
}

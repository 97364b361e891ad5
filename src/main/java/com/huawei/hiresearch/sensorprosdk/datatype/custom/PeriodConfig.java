/*
 * Base for ACCPeriodConfig, GYROPeriodConfig and PPGPeriodConfig: a collect period time and a wait
 * time, both ints, changeable through setters; the subclasses only relabel toString.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.custom;

public class PeriodConfig {
    // 采集时间
    private int collectPeriodTime = 0;

    private int waitTime = 0;

    /**
     * This is the only constructor, so subclasses must pass both values; the 0 initializers are
     * replaced right away and no range check is made.
     */
    public PeriodConfig(int collectPeriodTime, int waitTime) {
        this.collectPeriodTime = collectPeriodTime;
        this.waitTime = waitTime;
    }

    public int getCollectPeriodTime() {
        return collectPeriodTime;
    }

    public void setCollectPeriodTime(int collectPeriodTime) {
        this.collectPeriodTime = collectPeriodTime;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    @Override
    public String toString() {
        return "PeriodConfig{" + "collectPeriodTime=" + collectPeriodTime + ", waitTime=" + waitTime + '}';
    }
}

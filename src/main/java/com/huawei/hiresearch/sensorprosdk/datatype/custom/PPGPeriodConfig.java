/*
 * Gives PeriodConfig's collect and wait times their own type; toString wraps the parent's text in
 * a PPGPeriodConfig label.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.custom;

public class PPGPeriodConfig extends PeriodConfig {

    public PPGPeriodConfig(int collectPeriodTime, int waitTime) {
        super(collectPeriodTime, waitTime);
    }

    @Override
    public String toString() {
        return "PPGPeriodConfig{" + super.toString() + '}';
    }
}

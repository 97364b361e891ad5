/*
 * Gives PeriodConfig's collect and wait times their own type; toString wraps the parent's text in
 * a GYROPeriodConfig label.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.custom;

public class GYROPeriodConfig extends PeriodConfig {

    public GYROPeriodConfig(int collectPeriodTime, int waitTime) {
        super(collectPeriodTime, waitTime);
    }

    @Override
    public String toString() {
        return "GYROPeriodConfig{" + super.toString() + '}';
    }
}

/*
 * Gives PeriodConfig's collect and wait times their own type; toString wraps the parent's text in
 * an ACCPeriodConfig label.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.custom;

public class ACCPeriodConfig extends PeriodConfig {

    public ACCPeriodConfig(int collectPeriodTime, int waitTime) {
        super(collectPeriodTime, waitTime);
    }

    @Override
    public String toString() {
        return "ACCPeriodConfig{" + super.toString() + '}';
    }
}

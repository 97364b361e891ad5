/*
 * Pairs one RRI value with its SQI value. RriDataArray reads both through the getters when it
 * builds its separate RRI and SQI lists for printing.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.rri;

public class RriDataPoint {
    private int rriValue;
    private int sqiValue;

    public int getRriValue() {
        return rriValue;
    }

    public void setRriValue(int rriValue) {
        this.rriValue = rriValue;
    }

    public int getSqiValue() {
        return sqiValue;
    }

    public void setSqiValue(int sqiValue) {
        this.sqiValue = sqiValue;
    }

    @Override
    public String toString() {
        return "RRIDataPoint{" + "rriValue=" + rriValue + ", sqiValue=" + sqiValue + '}';
    }
}

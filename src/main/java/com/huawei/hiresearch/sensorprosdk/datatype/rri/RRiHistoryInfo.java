/*
 * Holds one stored RRI value with its SQI value. For values 800 and 3, toString prints
 * "{rriValue=800, sqiValue=3}" followed by a newline, so lists of entries print one per line.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.rri;

public class RRiHistoryInfo {
    /**
     * 脉率
     */
    private int rriValue;

    /**
     * 脉率质量
     */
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
        return "{" + "rriValue=" + rriValue + ", sqiValue=" + sqiValue + '}' + "" + "\n";
    }
}

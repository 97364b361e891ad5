/*
 * Holds today's step, calorie and distance values as ints, each bound through TLVChild to tag 01,
 * 02 or 03.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.fitness;

import com.huawei.hiresearch.sensorprosdk.datatype.TLVChild;

/** Today's totals as the device reports them. */
public class TodayMotionDataArray {
    /**
     * No convertMethod is set on any field, so each value fills the int directly instead of
     * passing through a String setter.
     */
    @TLVChild(typeValue = "01", dataType = TLVChild.DataType.INT)
    private int step;

    @TLVChild(typeValue = "02", dataType = TLVChild.DataType.INT)
    private int calorie;

    @TLVChild(typeValue = "03", dataType = TLVChild.DataType.INT)
    private int distance;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}

/*
 * Holds one timestamped batch of readings in two forms, a MagData array and a MagIntData array.
 * They are filled either all at once by the three-argument constructor or one by one through the
 * setters, and toString prints both arrays.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.sensor;

import java.util.Arrays;

public class MagDataArray {
    private long timeStamp;
    private MagData[] magValueArray;
    private MagIntData[] magValueIntArray;

    /**
     * Leaves timeStamp at 0 and both arrays null until the setters run; toString then prints the
     * arrays as null.
     */
    public MagDataArray() {
    }

    /**
     * Stores both array references as given, without copying; their lengths are not compared, so
     * they may differ.
     */
    public MagDataArray(long timeStamp, MagData[] magValueArray, MagIntData[] magValueIntArray) {
        this.timeStamp = timeStamp;
        this.magValueArray = magValueArray;
        this.magValueIntArray = magValueIntArray;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public MagData[] getMagValueArray() {
        return magValueArray;
    }

    public void setMagValueArray(MagData[] magValueArray) {
        this.magValueArray = magValueArray;
    }

    public MagIntData[] getMagValueIntArray() {
        return magValueIntArray;
    }

    public void setMagValueIntArray(MagIntData[] magValueIntArray) {
        this.magValueIntArray = magValueIntArray;
    }

    @Override
    public String toString() {
        return "MagDataArray{" +
                "timeStamp=" + timeStamp +
                ", magValueArray=" + Arrays.toString(magValueArray) +
                ", magValueIntArray=" + Arrays.toString(magValueIntArray) +
                '}';
    }
}

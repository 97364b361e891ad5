/*
 * Holds accX, accY and accZ as ints with plain getters and setters; no scaling or range check is
 * applied, so each value reads back exactly as set.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.sensor;

public class AccData {
    private int accX;
    private int accY;
    private int accZ;

    public int getAccX() {
        return accX;
    }

    public void setAccX(int accX) {
        this.accX = accX;
    }

    public int getAccY() {
        return accY;
    }

    public void setAccY(int accY) {
        this.accY = accY;
    }

    public int getAccZ() {
        return accZ;
    }

    public void setAccZ(int accZ) {
        this.accZ = accZ;
    }
}

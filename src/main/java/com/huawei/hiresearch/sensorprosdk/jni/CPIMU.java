/*
 * Holds three float values, x, y and z, each written separately through its own setter.
 */
package com.huawei.hiresearch.sensorprosdk.jni;

public class CPIMU {
    private float x;
    private float y;
    private float z;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setZ(float z) {
        this.z = z;
    }
}

/*
 * Holds magX, magY and magZ as floats with getters and setters; MagIntData carries the same three
 * names as ints, and neither class converts between them.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.sensor;

public class MagData {
    private float magX;
    private float magY;
    private float magZ;

    public float getMagX() {
        return magX;
    }

    public void setMagX(float magX) {
        this.magX = magX;
    }

    public float getMagY() {
        return magY;
    }

    public void setMagY(float magY) {
        this.magY = magY;
    }

    public float getMagZ() {
        return magZ;
    }

    public void setMagZ(float magZ) {
        this.magZ = magZ;
    }
}

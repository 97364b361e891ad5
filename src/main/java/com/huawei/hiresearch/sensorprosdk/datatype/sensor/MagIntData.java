/*
 * Int form of magX, magY and magZ that can only be set; the class has no getters.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.sensor;

public class MagIntData {
    private int magX;
    private int magY;
    private int magZ;

    public void setMagX(int magX) {
        this.magX = magX;
    }

    public void setMagY(int magY) {
        this.magY = magY;
    }

    public void setMagZ(int magZ) {
        this.magZ = magZ;
    }
}

/*
 * Holds gyroX, gyroY and gyroZ as ints with plain getters and setters; like AccData it applies no
 * scaling or check, so values read back exactly as stored.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.sensor;

public class GyroData {
    private int gyroX;
    private int gyroY;
    private int gyroZ;

    public int getGyroX() {
        return gyroX;
    }

    public void setGyroX(int gyroX) {
        this.gyroX = gyroX;
    }

    public int getGyroY() {
        return gyroY;
    }

    public void setGyroY(int gyroY) {
        this.gyroY = gyroY;
    }

    public int getGyroZ() {
        return gyroZ;
    }

    public void setGyroZ(int gyroZ) {
        this.gyroZ = gyroZ;
    }
}

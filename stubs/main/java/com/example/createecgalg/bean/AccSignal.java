// Stand-in for the vendor ECG algorithm library's accelerometer sample.
package com.example.createecgalg.bean;

public class AccSignal {
    private final int accX;

    private final int accY;

    private final int accZ;

    public AccSignal(int accX, int accY, int accZ) {
        this.accX = accX;
        this.accY = accY;
        this.accZ = accZ;
    }
}

/*
 * Carries a timestamped battery reading plus a reserve value, written through setters only;
 * nothing here checks the battery value's range.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.battery;

public class BatteryInfo {
    private long timeStamp;
    private int battery;
    private int reserve;

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setReserve(int reserve) {
        this.reserve = reserve;
    }
}

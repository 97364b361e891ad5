/*
 * Carries two byte arrays, stateArray and dataArray, and an int zoneTime. The setters keep the
 * array handed in, and the getters return that same array, so later changes by either side show in
 * both.
 */
package com.huawei.hiresearch.sensorprosdk.service.sleep.datatype;

public class SleepParameter {
    private byte[] stateArray;
    private byte[] dataArray;
    private int zoneTime;

    public byte[] getStateArray() {
        return stateArray;
    }

    public void setStateArray(byte[] stateArray) {
        this.stateArray = stateArray;
    }

    public byte[] getDataArray() {
        return dataArray;
    }

    public void setDataArray(byte[] dataArray) {
        this.dataArray = dataArray;
    }

    public int getZoneTime() {
        return zoneTime;
    }

    public void setZoneTime(int zoneTime) {
        this.zoneTime = zoneTime;
    }
}

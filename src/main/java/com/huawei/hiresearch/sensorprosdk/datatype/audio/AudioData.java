/*
 * Holds one audio packet's timestamp, psn, size and raw bytes through setters only; setData keeps
 * the caller's array itself rather than a copy.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.audio;

public class AudioData {
    private long timeStamp;
    private int psn;
    private int size;
    private byte[] data;

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setPsn(int psn) {
        this.psn = psn;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}

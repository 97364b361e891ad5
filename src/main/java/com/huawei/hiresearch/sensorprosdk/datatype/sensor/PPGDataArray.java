/*
 * Holds one timestamped batch of PPG samples split into eight int arrays, one per named channel,
 * plus channel metadata: channelConfig, channelLength and hzSize. Every field is set on its own
 * through its setter, and toString prints all of them, the metadata first and then the arrays in
 * declaration order. No code here links channelLength, hzSize or channelConfig to the sizes of the
 * arrays, so whoever fills the object must keep them consistent.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.sensor;

import java.util.Arrays;

public class PPGDataArray {
    private long timeStamp;
    private int channelLength;
    /**
     * Raw bytes stored as given; toString renders them as signed byte values through
     * Arrays.toString.
     */
    private byte[] channelConfig;
    private int hzSize;
    /**
     * Each channel array starts as null and stays null unless its setter is called, so readers
     * should expect null for channels that were never filled.
     */
    private int[] ppgAMB1Values;
    private int[] ppgG1Values;
    private int[] ppgG2Values;
    private int[] ppgAMB2Values;
    private int[] ppgAMB3Values;
    private int[] ppgIRValues;
    private int[] ppgRedValues;
    private int[] ppgAMB4Values;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getHzSize() {
        return hzSize;
    }

    public void setHzSize(int hzSize) {
        this.hzSize = hzSize;
    }

    public int[] getPpgAMB1Values() {
        return ppgAMB1Values;
    }

    public void setPpgAMB1Values(int[] ppgAMB1Values) {
        this.ppgAMB1Values = ppgAMB1Values;
    }

    public int[] getPpgG1Values() {
        return ppgG1Values;
    }

    public void setPpgG1Values(int[] ppgG1Values) {
        this.ppgG1Values = ppgG1Values;
    }

    public int[] getPpgG2Values() {
        return ppgG2Values;
    }

    public void setPpgG2Values(int[] ppgG2Values) {
        this.ppgG2Values = ppgG2Values;
    }

    public int[] getPpgAMB2Values() {
        return ppgAMB2Values;
    }

    public void setPpgAMB2Values(int[] ppgAMB2Values) {
        this.ppgAMB2Values = ppgAMB2Values;
    }

    public int[] getPpgAMB3Values() {
        return ppgAMB3Values;
    }

    public void setPpgAMB3Values(int[] ppgAMB3Values) {
        this.ppgAMB3Values = ppgAMB3Values;
    }

    public int[] getPpgIRValues() {
        return ppgIRValues;
    }

    public void setPpgIRValues(int[] ppgIRValues) {
        this.ppgIRValues = ppgIRValues;
    }

    public int[] getPpgAMB4Values() {
        return ppgAMB4Values;
    }

    public void setPpgAMB4Values(int[] ppgAMB4Values) {
        this.ppgAMB4Values = ppgAMB4Values;
    }

    public byte[] getChannelConfig() {
        return channelConfig;
    }

    /**
     * Stores the reference without copying, so later changes to the caller's byte array are
     * visible here.
     */
    public void setChannelConfig(byte[] channelConfig) {
        this.channelConfig = channelConfig;
    }

    public int[] getPpgRedValues() {
        return ppgRedValues;
    }

    public void setPpgRedValues(int[] ppgRedValues) {
        this.ppgRedValues = ppgRedValues;
    }

    public int getChannelLength() {
        return channelLength;
    }

    public void setChannelLength(int channelLength) {
        this.channelLength = channelLength;
    }

    /**
     * Prints channelConfig before channelLength, the reverse of their declaration order, so
     * anything parsing this text must follow the printed order. Null arrays appear as null.
     */
    @Override
    public String toString() {
        return "PPGDataArray{" +
                "timeStamp=" + timeStamp +
                ", channelConfig=" + Arrays.toString(channelConfig) +
                ", channelLength=" + channelLength +
                ", hzSize=" + hzSize +
                ", ppgAMB1Values=" + Arrays.toString(ppgAMB1Values) +
                ", ppgG1Values=" + Arrays.toString(ppgG1Values) +
                ", ppgG2Values=" + Arrays.toString(ppgG2Values) +
                ", ppgAMB2Values=" + Arrays.toString(ppgAMB2Values) +
                ", ppgAMB3Values=" + Arrays.toString(ppgAMB3Values) +
                ", ppgIRValues=" + Arrays.toString(ppgIRValues) +
                ", ppgRedValues=" + Arrays.toString(ppgRedValues) +
                ", ppgAMB4Values=" + Arrays.toString(ppgAMB4Values) + '}';
    }
}

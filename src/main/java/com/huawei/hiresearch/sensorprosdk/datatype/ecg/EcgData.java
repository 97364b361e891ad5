/*
 * Bundles one capture of four sensor streams (acceleration, PPG, gyroscope and ECG), each with its
 * own timestamp, declared length and sample array. All members are plain accessors and the object
 * checks nothing. Keeping the fields consistent is up to the code that fills it.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.ecg;

/**
 * ECG data with acceleration, PPG, gyroscope and ECG samples.
 */
public class EcgData {
    private long accTimeStamp;
    private long ppgTimeStamp;
    private long gyroTimeStamp;
    private long ecgTimeStamp;
    /**
     * Length fields are set separately from the arrays and are neither derived from nor checked
     * against them. A reader should not assume ecgDataLength equals ecgData.length unless the
     * producer keeps them equal.
     */
    private int accDataLength;
    private int ppgDataLength;
    private int gyroDataLength;
    private int ecgDataLength;

    private long[] accData;

    /**
     * Green and red PPG arrays share the single ppgTimeStamp and ppgDataLength.
     */
    private int[] ppgDataGreen;

    private int[] ppgDataRed;

    private long[] gyroData;

    /**
     * ECG samples are floats, unlike the integer arrays of the other streams.
     */
    private float[] ecgData;

    public int getAccDataLength() {
        return accDataLength;
    }

    public void setAccDataLength(int accDataLength) {
        this.accDataLength = accDataLength;
    }

    public int getPpgDataLength() {
        return ppgDataLength;
    }

    public void setPpgDataLength(int ppgDataLength) {
        this.ppgDataLength = ppgDataLength;
    }

    public int getGyroDataLength() {
        return gyroDataLength;
    }

    public void setGyroDataLength(int gyroDataLength) {
        this.gyroDataLength = gyroDataLength;
    }

    public int getEcgDataLength() {
        return ecgDataLength;
    }

    public void setEcgDataLength(int ecgDataLength) {
        this.ecgDataLength = ecgDataLength;
    }

    public long getAccTimeStamp() {
        return accTimeStamp;
    }

    public void setAccTimeStamp(long accTimeStamp) {
        this.accTimeStamp = accTimeStamp;
    }

    public long getPpgTimeStamp() {
        return ppgTimeStamp;
    }

    public void setPpgTimeStamp(long ppgTimeStamp) {
        this.ppgTimeStamp = ppgTimeStamp;
    }

    public long getGyroTimeStamp() {
        return gyroTimeStamp;
    }

    public void setGyroTimeStamp(long gyroTimeStamp) {
        this.gyroTimeStamp = gyroTimeStamp;
    }

    public long getEcgTimeStamp() {
        return ecgTimeStamp;
    }

    public void setEcgTimeStamp(long ecgTimeStamp) {
        this.ecgTimeStamp = ecgTimeStamp;
    }

    public long[] getAccData() {
        return accData;
    }

    /**
     * Array setters keep the reference passed in and getters return it, so callers share the
     * stored samples and can change them.
     */
    public void setAccData(long[] accData) {
        this.accData = accData;
    }

    public int[] getPpgDataGreen() {
        return ppgDataGreen;
    }

    public void setPpgDataGreen(int[] ppgDataGreen) {
        this.ppgDataGreen = ppgDataGreen;
    }

    public int[] getPpgDataRed() {
        return ppgDataRed;
    }

    public void setPpgDataRed(int[] ppgDataRed) {
        this.ppgDataRed = ppgDataRed;
    }

    public long[] getGyroData() {
        return gyroData;
    }

    public void setGyroData(long[] gyroData) {
        this.gyroData = gyroData;
    }

    public float[] getEcgData() {
        return ecgData;
    }

    public void setEcgData(float[] ecgData) {
        this.ecgData = ecgData;
    }
}

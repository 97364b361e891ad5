/*
 * Plain pair of a heart rate and a predictRes code; the empty constructor leaves both at 0, and
 * the other constructor stores any two ints unchecked.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.custom;

public class EcgAlgRst {
    private int heartRate;

    private int predictRes;


    public EcgAlgRst() {
    }

    public EcgAlgRst(int heartRate, int predictRes) {
        this.heartRate = heartRate;
        this.predictRes = predictRes;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getPredictRes() {
        return predictRes;
    }

    public void setPredictRes(int predictRes) {
        this.predictRes = predictRes;
    }
}

/*
 * Carries a filter result: a runtime heart rate, a list of filtered values and a quality number,
 * set through the constructor or the setters.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.custom;

import java.util.List;

/**
 * Fields have package access, so classes in this package can bypass the accessors.
 */
public class EcgFilterResBuffer {
    //  实时心率
    int runTimeHeartRate;

    // 滤波结果
    List<Double> ecgFilterRes;

    // 滤波信号质量
    int ecgFilterQuality;


    public EcgFilterResBuffer() {
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it show through
     * getEcgFilterRes.
     */
    public EcgFilterResBuffer(int runTimeHeartRate, List<Double> ecgFilterRes, int ecgFilterQuality) {
        this.runTimeHeartRate = runTimeHeartRate;
        this.ecgFilterRes = ecgFilterRes;
        this.ecgFilterQuality = ecgFilterQuality;
    }

    public int getRunTimeHeartRate() {
        return runTimeHeartRate;
    }

    public void setRunTimeHeartRate(int runTimeHeartRate) {
        this.runTimeHeartRate = runTimeHeartRate;
    }

    public List<Double> getEcgFilterRes() {
        return ecgFilterRes;
    }

    public void setEcgFilterRes(List<Double> ecgFilterRes) {
        this.ecgFilterRes = ecgFilterRes;
    }

    public int getEcgFilterQuality() {
        return ecgFilterQuality;
    }

    public void setEcgFilterQuality(int ecgFilterQuality) {
        this.ecgFilterQuality = ecgFilterQuality;
    }
}

/*
 * Pairs one ECG timestamp with a list of sample values and renders them as comma-separated text.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.ecg;

import java.util.List;

/**
 * Atrial ECG.
 */
public class ActiveAtrialEcgInfo {

    private long ecgTimeStamp;
    private List<Double> ecgData;

    public long getEcgTimeStamp() {
        return ecgTimeStamp;
    }

    public void setEcgTimeStamp(long ecgTimeStamp) {
        this.ecgTimeStamp = ecgTimeStamp;
    }

    public List<Double> getEcgData() {
        return ecgData;
    }

    public void setEcgData(List<Double> ecgData) {
        this.ecgData = ecgData;
    }

    @Override
    public String toString() {
        // Gives the timestamp then each value, e.g. 1000 with [0.5, 1.25] yields "1000,0.5,1.25".
        // A null list yields the timestamp alone, while a null element fails when unboxed to
        // double.
        StringBuffer sb = new StringBuffer();
        sb.append(ecgTimeStamp);
        if (ecgData != null) {
            for (double s : ecgData) {
                sb.append(",").append(s);
            }
        }
        return sb.toString();
    }
}

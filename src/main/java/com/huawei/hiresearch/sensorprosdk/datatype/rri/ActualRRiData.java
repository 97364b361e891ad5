/*
 * Groups a time string, an intensity and a list of RRiHeartRatenfo entries; the list setter stores
 * the caller's list itself, not a copy.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.rri;

import java.util.List;

public class ActualRRiData {
    private String time;
    private int intensity;
    private List<RRiHeartRatenfo> rRiHeartIRatenfos;

    public void setTime(String time) {
        this.time = time;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public void setrRiHeartIRatenfos(List<RRiHeartRatenfo> rRiHeartIRatenfos) {
        this.rRiHeartIRatenfos = rRiHeartIRatenfos;
    }
}

/*
 * Carries one real-time RRI update: an int timestamp, an intensity value, an ACC state, a motion
 * state array and a list of int arrays holding the RRI entries. The setters store references as
 * given, so a caller's later changes to the array or the list show through the getters. No
 * toString is defined, so printing shows only the default object identity.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.rri;

import java.util.List;

public class RealTimeRriData {

    /**
     * rri数据 时间戳
     */
    private int rriTime;

    private int rriIntensity;

    private int rriAccState;

    /**
     * 体动状态
     */
    private int[] rriMotionState;

    /**
     * RRI list
     */
    private List<int[]> rriList;

    public int getRriTime() {
        return rriTime;
    }

    public void setRriTime(int rriTime) {
        this.rriTime = rriTime;
    }

    public int getRriIntensity() {
        return rriIntensity;
    }

    public void setRriIntensity(int rriIntensity) {
        this.rriIntensity = rriIntensity;
    }

    public int getRriAccState() {
        return rriAccState;
    }

    public void setRriAccState(int rriAccState) {
        this.rriAccState = rriAccState;
    }

    public int[] getRriMotionState() {
        return rriMotionState;
    }

    public void setRriMotionState(int[] rriMotionState) {
        this.rriMotionState = rriMotionState;
    }

    public List<int[]> getRriList() {
        return rriList;
    }

    public void setRriList(List<int[]> rriList) {
        this.rriList = rriList;
    }
}

package com.study.apnea.model.bean.algorithm;

public class DsStateT {
    private int startTime;
    private int endTime;
    private int index;
    private int endType;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setEndType(int endType) {
        this.endType = endType;
    }
}

/*
 * Holds one live reading: a timestamp, the filtered ECG data as a String, a predictRes code, a
 * handSelection value and a heart rate. Callers build it empty or with all five values and then
 * use plain accessors; toString prints every field.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.custom;

public class EcgAtrialActiveData {
    // 时间戳
    private long timeStamp;

    // 滤波数据
    private String ecgFilterData;

    // 检测结果
    private int predictRes;

    // 测量状态
    private int handSelection;

    //实时心率，初始值为-1
    private int heartRate=-1;

    /**
     * Only heartRate gets a non-default start value, so an empty object reads -1 there while the
     * other numbers are 0 and the string is null.
     */
    public EcgAtrialActiveData() {
    }

    /**
     * All five values are stored as given, replacing the -1 heart rate even when 0 is passed.
     */
    public EcgAtrialActiveData(long timeStamp, String ecgFilterData, int predictRes, int handSelection, int heartRate) {
        this.timeStamp = timeStamp;
        this.ecgFilterData = ecgFilterData;
        this.predictRes = predictRes;
        this.handSelection = handSelection;
        this.heartRate = heartRate;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getEcgFilterData() {
        return ecgFilterData;
    }

    public void setEcgFilterData(String ecgFilterData) {
        this.ecgFilterData = ecgFilterData;
    }

    public int getPredictRes() {
        return predictRes;
    }

    public void setPredictRes(int predictRes) {
        this.predictRes = predictRes;
    }

    public int getHandSelection() {
        return handSelection;
    }

    public void setHandSelection(int handSelection) {
        this.handSelection = handSelection;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    @Override
    public String toString() {
        return "EcgAtrialActiveData{" +
                "timeStamp=" + timeStamp +
                ", ecgFilterData='" + ecgFilterData + '\'' +
                ", predictRes=" + predictRes +
                ", handSelection=" + handSelection +
                ", heartRate=" + heartRate +
                '}';
    }
}

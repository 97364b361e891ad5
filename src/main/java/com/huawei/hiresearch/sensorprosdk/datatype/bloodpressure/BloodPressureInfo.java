/*
 * Holds one blood pressure reading as plain fields, each with a getter and a setter. The fields
 * are a timestamp, systolic and diastolic values, heart rate, and int codes for label, reminder
 * type, risk flag and a reserved slot. No field is checked or derived from another, so any int can
 * be stored, even a diastolic value above the systolic one.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.bloodpressure;

public class BloodPressureInfo {

    private long timeStamp; //测量时间戳

    private int systolicBP; //收缩压

    private int diastolicBP; //舒张压

    private int bpm; //心率

    private int label; //血压测量结果的标签标识

    /**
     * Explicitly set to 0, the same value Java gives the other int fields. A reading with no
     * reminder set therefore reports 0.
     */
    private int remindType = 0;//血压测量结果的提示类型标识，默认为0

    private int flag; //风险标志位

    private int reserved; //扩展位


    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getSystolicBP() {
        return systolicBP;
    }

    public void setSystolicBP(int systolicBP) {
        this.systolicBP = systolicBP;
    }

    public int getDiastolicBP() {
        return diastolicBP;
    }

    public void setDiastolicBP(int diastolicBP) {
        this.diastolicBP = diastolicBP;
    }

    public int getBpm() {
        return bpm;
    }

    public void setBpm(int bpm) {
        this.bpm = bpm;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getReserved() {
        return reserved;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }
}

/*
 * Holds the reported subset of a period result, filled field by field through setters, as
 * PeriodRriRstBean.getRequestBean does. hrType is copied on the way in and on the way out, and a
 * null hrType reads back as an empty array; the other fields are plain values.
 */
package com.study.heart.model.bean;

public class PeriodRriRstRequest {

    private long timeStamp;              //开始时间戳，本次第一个rri生成时间
    private byte rriTypeRst;             //非房颤判断结果
    private int meanHr;                  // 平均心率
    private int sportStatus;             //上报时不需要运动状态
    private byte[] hrType;              //标志位： 是常规备表示是正常脉搏，其他为异常
    private int arrayHrLen;             //用arrayHrLen个R点数据分析的结果
    private byte isPremBeat;            //早搏标记

    public long getTimeStamp() {
        return timeStamp;
    }
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public byte getRriTypeRst() {
        return rriTypeRst;
    }
    public void setRriTypeRst(byte rriTypeRst) {
        this.rriTypeRst = rriTypeRst;
    }
    public int getMeanHr() {
        return meanHr;
    }
    public void setMeanHr(int meanHr) {
        this.meanHr = meanHr;
    }

    /**
     * Stays 0 unless set directly, because getRequestBean never assigns it.
     */
    public int getSportStatus() {
        return sportStatus;
    }

    public void setSportStatus(int sportStatus) {
        this.sportStatus = sportStatus;
    }

    /**
     * A request whose setHrType was never called, or was called with null, returns a zero-length
     * array rather than null.
     */
    public byte[] getHrType() {
        if (hrType != null) {
            return hrType.clone();
        } else {
            return new byte[0];
        }
    }
    /**
     * Cloning here keeps the request independent of the bean's array, even though getRequestBean
     * hands over the bean's own field.
     */
    public void setHrType(byte[] hrType) {
        if (hrType != null) {
            this.hrType = hrType.clone();
        } else {
            this.hrType = null;
        }
    }

    public int getArrayHrLen() {
        return arrayHrLen;
    }

    public void setArrayHrLen(int arrayHrLen) {
        this.arrayHrLen = arrayHrLen;
    }

    public byte getIsPremBeat() {
        return isPremBeat;
    }

    public void setIsPremBeat(byte isPremBeat) {
        this.isPremBeat = isPremBeat;
    }
}

/*
 * Buffers one batch of raw input: AccSignal samples and ECG doubles, each with its own timestamp
 * and a buffered count. Values go in through the full constructor or the setters and come out
 * unchanged.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.custom;

import com.example.createecgalg.bean.AccSignal;

import java.util.List;

public class EcgRawData {
    // 加速度时间戳
    private long accTimeStamp;

    // ECG时间戳
    private long ecgTimeStamp;

    // ACC数据
    private List<AccSignal> accData;

    // ECG数据
    private List<Double> ecgData;

    // 加速度缓存个数
    private int accLen;

    // ECG缓存个数
    private int ecgLen;


    /**
     * An empty instance has null lists and zero counts and timestamps.
     */
    public EcgRawData() {
    }

    /**
     * Both lists are kept by reference; accLen and ecgLen are stored separately and nothing here
     * ties them to the list sizes, so callers must keep them consistent.
     */
    public EcgRawData(long accTimeStamp, long ecgTimeStamp, List<AccSignal> accData, List<Double> ecgData, int accLen, int ecgLen) {
        this.accTimeStamp = accTimeStamp;
        this.ecgTimeStamp = ecgTimeStamp;
        this.accData = accData;
        this.ecgData = ecgData;
        this.accLen = accLen;
        this.ecgLen = ecgLen;
    }

    public long getAccTimeStamp() {
        return accTimeStamp;
    }

    public void setAccTimeStamp(long accTimeStamp) {
        this.accTimeStamp = accTimeStamp;
    }

    public long getEcgTimeStamp() {
        return ecgTimeStamp;
    }

    public void setEcgTimeStamp(long ecgTimeStamp) {
        this.ecgTimeStamp = ecgTimeStamp;
    }

    public List<AccSignal> getAccData() {
        return accData;
    }

    public void setAccData(List<AccSignal> accData) {
        this.accData = accData;
    }

    public List<Double> getEcgData() {
        return ecgData;
    }

    public void setEcgData(List<Double> ecgData) {
        this.ecgData = ecgData;
    }

    public int getAccLen() {
        return accLen;
    }

    public void setAccLen(int accLen) {
        this.accLen = accLen;
    }

    public int getEcgLen() {
        return ecgLen;
    }

    public void setEcgLen(int ecgLen) {
        this.ecgLen = ecgLen;
    }
}

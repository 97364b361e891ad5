/*
 * Groups the raw SpO2 and RRI algorithm input as two lists, one of RRIRawFeatureData packets and
 * one of Spo2RawFeatureData packets. The setters store the list references as given, so both lists
 * stay null until set, and callers share the same list instances.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.osa;

import java.util.List;

/**
 * Spo2&Rri算法原始数据
 */
public class RawData {
    // 脉率特征数据集合
    private List<RRIRawFeatureData> rriRawFeatureDataList;
    // 血氧特征数据集合
    private List<Spo2RawFeatureData> spo2RawFeatureDataList;

    public List<RRIRawFeatureData> getRriRawFeatureDataList() {
        return rriRawFeatureDataList;
    }

    public void setRriRawFeatureDataList(List<RRIRawFeatureData> rriRawFeatureDataList) {
        this.rriRawFeatureDataList = rriRawFeatureDataList;
    }

    public List<Spo2RawFeatureData> getSpo2RawFeatureDataList() {
        return spo2RawFeatureDataList;
    }

    public void setSpo2RawFeatureDataList(List<Spo2RawFeatureData> spo2RawFeatureDataList) {
        this.spo2RawFeatureDataList = spo2RawFeatureDataList;
    }
}

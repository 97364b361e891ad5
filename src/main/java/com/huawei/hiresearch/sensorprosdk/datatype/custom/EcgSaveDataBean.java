/*
 * Wraps a single list of filtered doubles to be saved, held by reference and exposed through one
 * getter and one setter.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.custom;

import java.util.List;

public class EcgSaveDataBean {
    //滤波 结果
    List<Double> ecgSaveData;

    public EcgSaveDataBean() {
    }

    public EcgSaveDataBean(List<Double> ecgSaveData) {
        this.ecgSaveData = ecgSaveData;
    }

    public List<Double> getEcgSaveData() {
        return ecgSaveData;
    }

    public void setEcgSaveData(List<Double> ecgSaveData) {
        this.ecgSaveData = ecgSaveData;

    }
}

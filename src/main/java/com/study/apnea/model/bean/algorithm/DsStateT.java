package com.study.apnea.model.bean.algorithm;

/** One sleep state span as the apnea algorithm takes it: the SDK's sleep state record. */
public class DsStateT extends com.huawei.hiresearch.sensorprosdk.datatype.sleep.DsStateT {
}

/*
 * Mirrors AtrialHistoryInfo, but its lists hold RRISamplePointClone and PPGSamplePointClone
 * elements and its fields are private. It can be built empty or with both lists at once.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.atrial;

import java.util.List;

/**
 * 房颤历史数据信息副本
 */
public class AtrialHistoryInfoClone {

    //基础属性
    private List<RRISamplePointClone> rriList;//rr序列
    private List<PPGSamplePointClone> ppgList;//ppg序列

    /**
     * Leaves both lists null until they are set.
     */
    public AtrialHistoryInfoClone() {
    }

    /**
     * Stores the given lists as they are. Null is accepted and no copy is made.
     */
    public AtrialHistoryInfoClone(List<RRISamplePointClone> rriList, List<PPGSamplePointClone> ppgList) {
        this.rriList = rriList;
        this.ppgList = ppgList;
    }

    public List<RRISamplePointClone> getRriList() {
        return rriList;
    }

    public void setRriList(List<RRISamplePointClone> rriList) {
        this.rriList = rriList;
    }

    public List<PPGSamplePointClone> getPpgList() {
        return ppgList;
    }

    public void setPpgList(List<PPGSamplePointClone> ppgList) {
        // No toString override exists, so printing this object shows only Object's default form.
        this.ppgList = ppgList;
    }
}

/*
 * Bundles an RRI sample sequence and a PPG sample sequence for atrial history. The fields are
 * package-private and the lists are stored by reference. AtrialHistoryInfoClone mirrors this shape
 * with clone-typed elements.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.atrial;

import com.huawei.hiresearch.sensorprosdk.datatype.ppg.PPGSamplePoint;
import com.huawei.hiresearch.sensorprosdk.datatype.rri.RRISamplePoint;

import java.util.List;

/**
 * 房颤历史数据信息
 * 注意: 修改此类，同时确认修改 clone
 */
public class AtrialHistoryInfo {

    //基础属性
    List<RRISamplePoint> rriList;//rri序列
    /**
     * Package access, like rriList, so same-package code may assign it directly.
     */
    List<PPGSamplePoint> ppgList;//ppg序列


    public List<RRISamplePoint> getRriList() {
        return rriList;
    }

    public void setRriList(List<RRISamplePoint> rriList) {
        this.rriList = rriList;
    }

    public List<PPGSamplePoint> getPpgList() {
        return ppgList;
    }

    public void setPpgList(List<PPGSamplePoint> ppgList) {
        this.ppgList = ppgList;
    }

    @Override
    public String toString() {
        // Puts a newline after the opening brace and after each list, giving multi-line output.
        return "AtrialHistoryInfo{\n" +
            "rriList=" + rriList + "\n" +
            ",ppgList=" + ppgList + "\n" +
            '}';
    }

}

/*
 * Holds one atrial-detection capture: a tick timestamp with raw acceleration and PPG integer
 * lists. The lists are kept and handed back by reference, with no copying.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.atrial;

import java.util.List;

/**
 * 房颤单次检测数据信息
 */
public class AtrialDataInfo {
    /**
     * These fields have package access, so other classes in this package can read or replace them
     * without going through the setters.
     */
    long sys_tick;  //监测时间戳
    List<Integer> acc_data_list;    //加速度数据列表
    List<Integer> ppg_data_list;    //ppg信号列表

    public long getSys_tick() {
        return sys_tick;
    }

    public void setSys_tick(long sys_tick) {
        this.sys_tick = sys_tick;
    }

    public List<Integer> getAcc_data_list() {
        return acc_data_list;
    }

    public void setAcc_data_list(List<Integer> acc_data_list) {
        this.acc_data_list = acc_data_list;
    }

    public List<Integer> getPpg_data_list() {
        return ppg_data_list;
    }

    public void setPpg_data_list(List<Integer> ppg_data_list) {
        this.ppg_data_list = ppg_data_list;
    }

    /**
     * Prints both lists through List.toString. A list that was never set prints as null, and a
     * long list prints every element.
     */
    @Override
    public String toString() {
        return "AtrialDataInfo{" +
            "sys_tick=" + sys_tick +
            ", acc_data_list=" + acc_data_list +
            ", ppg_data_list=" + ppg_data_list +
            '}';
    }
}

/*
 * Bundles a tick value with two integer lists, all assigned once in the constructor; the lists are
 * kept by reference, and the class has no accessors.
 */
package com.study.heart.model.bean;

import java.util.List;

public class AtrialDataInfoClone {
    private long sys_tick;
    private List<Integer> acc_data_list;
    private List<Integer> ppg_data_list;

    public AtrialDataInfoClone(long sys_tick, List<Integer> acc_data_list, List<Integer> ppg_data_list) {
        this.sys_tick = sys_tick;
        this.acc_data_list = acc_data_list;
        this.ppg_data_list = ppg_data_list;
    }
}

/*
 * Carries the sleep acc records and the sleep PPG records as two separate lists. Both are
 * explicitly null until their setters are called, and nothing here links their sizes or orders.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.sleep;

import java.util.List;

public class SleepPpgDataArray {
    private List<SleepAccStruct> sleepAccStructs = null;
    private List<SleepPpgStruct> sleepPpgStructList = null;

    public List<SleepAccStruct> getSleepAccStructs() {
        return sleepAccStructs;
    }

    public void setSleepAccStructs(List<SleepAccStruct> sleepAccStructs) {
        this.sleepAccStructs = sleepAccStructs;
    }

    public List<SleepPpgStruct> getSleepPpgStructList() {
        return sleepPpgStructList;
    }

    public void setSleepPpgStructList(List<SleepPpgStruct> sleepPpgStructList) {
        this.sleepPpgStructList = sleepPpgStructList;
    }
}

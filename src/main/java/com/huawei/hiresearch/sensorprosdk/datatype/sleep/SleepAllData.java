/*
 * Groups one SleepPpgDataArray with a list of DsStateT entries. Both start null, and the setter
 * keeps the caller's list reference, so later additions to that list are visible through the
 * getter.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.sleep;

import java.util.List;

public class SleepAllData {
    private SleepPpgDataArray sleepPpgDataArray;
    private List<DsStateT> dsStateTList;

    public SleepPpgDataArray getSleepPpgDataArray() {
        return sleepPpgDataArray;
    }

    public void setSleepPpgDataArray(SleepPpgDataArray sleepPpgDataArray) {
        this.sleepPpgDataArray = sleepPpgDataArray;
    }

    public List<DsStateT> getDsStateTList() {
        return dsStateTList;
    }

    public void setDsStateTList(List<DsStateT> dsStateTList) {
        this.dsStateTList = dsStateTList;
    }
}

/*
 * Holds a PPG timestamp and its list of signal values. The two-argument constructor stores both
 * references as given, while the no-argument one leaves the list null until setPpgSignalS.
 * ppgSignalS is package-private, so classes in this package can access it directly.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.ppg;

import java.util.List;

public class PpgRawData {
    private long ppgTimeStamp;
    List<Integer> ppgSignalS;

    public PpgRawData() {
    }

    public PpgRawData(long ppgTimeStamp, List<Integer> ppgSignalS) {
        this.ppgTimeStamp = ppgTimeStamp;
        this.ppgSignalS = ppgSignalS;
    }

    public long getPpgTimeStamp() {
        return ppgTimeStamp;
    }

    public void setPpgTimeStamp(long ppgTimeStamp) {
        this.ppgTimeStamp = ppgTimeStamp;
    }

    public List<Integer> getPpgSignalS() {
        return ppgSignalS;
    }

    public void setPpgSignalS(List<Integer> ppgSignalS) {
        this.ppgSignalS = ppgSignalS;
    }
}

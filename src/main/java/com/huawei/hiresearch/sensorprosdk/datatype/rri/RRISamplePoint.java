/*
 * Groups, under one timestamp, a list of peak indexes and a list of RRIBasicPoint SQI pairs.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.rri;

import java.util.List;

public class RRISamplePoint {
    private long timeStamp;
    private List<Integer> peakIdxes;
    private List<RRIBasicPoint> dataArray;

    public List<Integer> getPeakIdxes() {
        return peakIdxes;
    }

    public void setPeakIdxes(List<Integer> peakIdxes) {
        this.peakIdxes = peakIdxes;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List<RRIBasicPoint> getDataArray() {
        return dataArray;
    }

    public void setDataArray(List<RRIBasicPoint> dataArray) {
        this.dataArray = dataArray;
    }

    @Override
    public String toString() {
        // Both lists print through their own toString, so each RRIBasicPoint appears as its own
        // block, and a null list prints as "null" rather than failing. The peak indexes and the
        // points are not checked against each other.
        return "\nRRISamplePoint" + "{\n" + "timeStamp=" + timeStamp + "\n" + ", peakIdxes=\n" + peakIdxes +
                "\n" + ", rriBasicArray=\n" + dataArray + '}';
    }
}

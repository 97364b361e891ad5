/*
 * Groups PPGBasicPoint entries under one timestamp.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.ppg;

import java.util.List;

public class PPGSamplePoint {
    private long timeStamp;
    private List<PPGBasicPoint> dataArray;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List<PPGBasicPoint> getDataArray() {
        return dataArray;
    }

    public void setDataArray(List<PPGBasicPoint> dataArray) {
        this.dataArray = dataArray;
    }

    @Override
    public String toString() {
        // Relies on List.toString, which calls each PPGBasicPoint's toString, so the comma lines
        // print inside brackets. A null list prints as "null".
        return "\nPPGSamplePoint" + "{\n" + "timeStamp='" + timeStamp + "'\n" + ", ppgBasicArray=" + dataArray + '}';
    }
}

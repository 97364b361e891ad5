/*
 * Holds one heart-rate sample as an int value and an int stamp, set through a constructor or the
 * setters, and printed as "stamp,value" by toString.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.hr;

/**
 * 单次HR数据类
 */
public class HrData {
    private int dataStamp;

    private int hrValue;

    public HrData() { }

    public HrData(int stamp, int value) {
        this.hrValue = value;
        this.dataStamp = stamp;
    }

    public HrData(int value) {
        this.hrValue = value;
        // The stamp is the current wall-clock time in whole seconds, truncated to int.
        this.dataStamp = (int) (System.currentTimeMillis() / 1000);
    }

    public int getDataStamp() {
        return dataStamp;
    }

    public void setDataStamp(int dataStamp) {
        this.dataStamp = dataStamp;
    }

    public int getHrValue() {
        return hrValue;
    }

    public void setHrValue(int hrValue) {
        this.hrValue = hrValue;
    }

    @Override
    public String toString() {
        return dataStamp + "," + getHrValue();
    }
}

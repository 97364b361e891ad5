/*
 * Holds one sleep PPG record, made of an int timestamp, a length and two peak arrays, and prints
 * it as one comma-separated line.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.sleep;

public class SleepPpgStruct {
    /**
     * ppg的时间戳
     */
    private int timeStamp;

    /**
     * ppg数组的长度
     */
    private int length;

    /**
     * ppg波峰幅度
     */
    private long[] ppgPeakAmpArray;

    /**
     * ppg波峰时间
     */
    private int[] ppgPeakArray;

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public long[] getPpgPeakAmpArray() {
        return ppgPeakAmpArray;
    }

    public void setPpgPeakAmpArray(long[] ppgPeakAmpArray) {
        this.ppgPeakAmpArray = ppgPeakAmpArray;
    }

    public int[] getPpgPeakArray() {
        return ppgPeakArray;
    }

    public void setPpgPeakArray(int[] ppgPeakArray) {
        this.ppgPeakArray = ppgPeakArray;
    }

    /**
     * Both arrays must be set first, because iterating a null array throws NullPointerException.
     * The method writes the timestamp, the length, every amplitude and then every peak time, each
     * followed by a comma, so the line ends with a comma. For example, timestamp 5, length 2,
     * amplitudes {10, 20} and peaks {3, 4} give "5,2,10,20,3,4,". The length is printed as stored
     * and is not checked against the arrays.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(timeStamp);
        sb.append(",");
        sb.append(length);
        sb.append(",");
        for (long temp : ppgPeakAmpArray) {
            sb.append(temp);
            sb.append(",");
        }
        // Int elements widen to long here, which prints the same digits.
        for (long temp : ppgPeakArray) {
            sb.append(temp);
            sb.append(",");
        }
        return sb.toString();
    }
}

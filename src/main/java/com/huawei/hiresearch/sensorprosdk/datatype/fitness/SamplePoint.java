package com.huawei.hiresearch.sensorprosdk.datatype.fitness;

import com.huawei.hiresearch.sensorprosdk.utils.ResultUtils;

import java.util.Date;

/**
 * Sampling data.
 */
public class SamplePoint {
    /**
     * Defaults to 0 until set. The unit is seconds.
     */
    private long timeStamp = 0;
    private int type;
    private int value;

    /**
     * Construction with type and value.
     *
     * @param type       the type of data sample
     * @param data_value data value
     */
    public SamplePoint(int type, int data_value) {
        this.type = type;
        this.value = data_value;
    }

    /**
     * Set the timestamp of this sample data.
     *
     * @param timeStamp Unit is second.
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = ResultUtils.commonFunc(timeStamp);
    }

    /**
     * get the timestamp of this sample data.
     *
     * @return timeStamp
     */
    public long getTimeStamp() {
        return ResultUtils.commonFunc(timeStamp);
    }

    public int getType() {
        return ResultUtils.commonFunc(type);
    }


    public int getValue() {
        return ResultUtils.commonFunc(value);
    }

    /**
     * Set the type of this sample data.
     *
     * @param type the type of data sample
     */
    public void setType(int type) {
        this.type = ResultUtils.commonFunc(type);
    }

    /**
     * Set the value of this sample data.
     *
     * @param data_value data value
     */
    public void setValue(int data_value) {
        this.value = ResultUtils.commonFunc(data_value);
    }

    @Override
    public String toString() {
        // timeStamp is in seconds, so it is multiplied by 1000 for Date. For example, 60 gives
        // Date(60000).
        return "Sample{" +
                "timeStamp=" + new Date(timeStamp * 1000L) +
                ", type=" + type +
                ", value=" + value +
                '}';
    }
}

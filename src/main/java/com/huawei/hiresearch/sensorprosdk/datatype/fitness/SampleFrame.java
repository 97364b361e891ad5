package com.huawei.hiresearch.sensorprosdk.datatype.fitness;

import com.huawei.hiresearch.sensorprosdk.utils.ResultUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Data frame.
 */
public class SampleFrame {
    /**
     * Timestamp 0 and an empty list until set.
     */
    private long timeStamp = 0;
    private List<SamplePoint> dataRawSample = new ArrayList<>();

    /**
     * get sampleFrame timestamp
     *
     * @return timeStamp
     */
    public long getTimeStamp() {
        return ResultUtils.commonFunc(timeStamp);
    }

    /**
     * get sampleFrame data sample list
     *
     * @return dataRawSample
     */
    public List<SamplePoint> getDataRawSample() {
        return ResultUtils.commonFunc(dataRawSample);
    }

    /**
     * set sampleFrame timestamp
     *
     * @param timeStamp timestamp
     */
    public void setTimeStamp(long timeStamp) {

        // Every get and set here passes through ResultUtils.commonFunc, so a change to that helper
        // affects values in both directions.
        this.timeStamp = ResultUtils.commonFunc(timeStamp);
    }

    /**
     * Set the sample data in the sampleframe.
     *
     * @param dataRawSample data sample list
     */
    public void setDataRawSample(List<SamplePoint> dataRawSample) {
        // Replaces the whole list rather than appending to it.
        this.dataRawSample = ResultUtils.commonFunc(dataRawSample);
    }
}

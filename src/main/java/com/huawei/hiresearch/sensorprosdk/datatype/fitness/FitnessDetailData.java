package com.huawei.hiresearch.sensorprosdk.datatype.fitness;

import com.huawei.hiresearch.sensorprosdk.utils.ResultUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sample and status points of fitness data.
 */

public class FitnessDetailData {
    /**
     * Both lists start empty, are never null, and only grow through the add methods until clear.
     */
    private List<SamplePoint> sampleList = new ArrayList<>();
    private List<StatusPoint> statusList = new ArrayList<>();

    /**
     * data sample list
     *
     * @return sampleList
     */
    public List<SamplePoint> getSampleList() {
        return ResultUtils.commonFunc(sampleList);
    }

    /**
     * add data sample list to sample list
     *
     * @param samplePoints sample points
     */
    public void addSampleList(List<SamplePoint> samplePoints) {
        // samplePoints must not be null, because ArrayList.addAll throws NullPointerException on
        // null.
        sampleList.addAll(samplePoints);
    }

    /**
     * get data status list
     *
     * @return statusList
     */
    public List<StatusPoint> getStatusList() {
        return ResultUtils.commonFunc(statusList);
    }

    /**
     * add data status list to status list
     *
     * @param statusPoints status points
     */
    public void addStatusList(List<StatusPoint> statusPoints) {
        // A null list is ignored and the current contents stay unchanged.
        if (statusPoints != null) {
            statusList.addAll(statusPoints);
        }
    }

    /**
     * Empties both lists in place instead of replacing them.
     */
    public void clear() {
        sampleList.clear();
        statusList.clear();
    }
}

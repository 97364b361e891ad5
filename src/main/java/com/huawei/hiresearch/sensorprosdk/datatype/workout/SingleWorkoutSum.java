/*
 * Combines a WorkOutRecordStatistics object with max, min and average heart rate via setters only;
 * nothing ties the three rates together, so a min above the max is accepted.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.workout;

public class SingleWorkoutSum {
    private WorkOutRecordStatistics recordStatistics;
    private int maxHeartRate;
    private int minHeartRate;
    private int avgHeartRate;

    public void setRecordStatistics(WorkOutRecordStatistics recordStatistics) {
        this.recordStatistics = recordStatistics;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public void setMinHeartRate(int minHeartRate) {
        this.minHeartRate = minHeartRate;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }
}

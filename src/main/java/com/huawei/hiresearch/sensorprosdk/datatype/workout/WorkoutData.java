/*
 * Holds one workout data frame: workout ID, timestamp, interval, frame number, two size counts, a
 * bitmap and the list of WorkoutDetailData entries.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.workout;

import java.util.List;

public class WorkoutData {
    private int workoutId;
    private int timeStamp;
    private int interval;
    private int frameNo;
    private int dataSize;
    /**
     * dataSize and dataArraySize are independent fields; nothing here checks either against
     * detailDataList's length, so whoever fills the frame must keep them consistent.
     */
    private int dataArraySize;
    private int bitmap;
    private List<WorkoutDetailData> detailDataList;

    public int getWorkoutId() {
        return workoutId;
    }

    public void setWorkoutId(int workoutId) {
        this.workoutId = workoutId;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setFrameNo(int frameNo) {
        this.frameNo = frameNo;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public int getDataArraySize() {
        return dataArraySize;
    }

    public void setDataArraySize(int dataArraySize) {
        this.dataArraySize = dataArraySize;
    }

    public int getBitmap() {
        return bitmap;
    }

    public void setBitmap(int bitmap) {
        this.bitmap = bitmap;
    }

    public List<WorkoutDetailData> getDetailDataList() {
        return detailDataList;
    }

    /**
     * The list is stored and returned by reference, so changes made through getDetailDataList
     * alter this object's list.
     */
    public void setDetailDataList(List<WorkoutDetailData> detailDataList) {
        this.detailDataList = detailDataList;
    }
}

/*
 * Holds the state of one workout detail download: the record, the caller's callback, the next
 * index to request and the details gathered so far, which onFinish or onFail reports.
 */
package com.huawei.hiresearch.sensorprosdk.service.workout;

import com.huawei.hiresearch.sensorprosdk.datatype.workout.WorkOutRecord;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.WorkoutData;
import com.huawei.hiresearch.sensorprosdk.service.callback.ITransFileResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class WorkOutTask {
    private List<WorkoutData> motionDetailList = new ArrayList<>();
    private int currentCount;
    private WorkOutRecord workOutRecord;
    private ITransFileResponseCallback<List<WorkoutData>> callback;

    public void onFinish() {
        if (callback != null) {
            // Reports success code 100000 with the gathered list itself; with no callback, nothing
            // happens.
            callback.onResponse(100000,motionDetailList);
        }
    }

    public void onFail(int errorCode) {
        if (callback != null) {
            callback.onResponse(errorCode,null);
        }
    }

    /**
     * Appending and advancing together keep currentCount equal to the number of stored details,
     * which is also the next index requested.
     */
    public void addAndNext(WorkoutData workoutData) {
        motionDetailList.add(workoutData);
        currentCount++;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public WorkOutRecord getWorkOutRecord() {
        return workOutRecord;
    }

    public void setWorkOutRecord(WorkOutRecord workOutRecord) {
        this.workOutRecord = workOutRecord;
    }

    public ITransFileResponseCallback<List<WorkoutData>> getCallback() {
        return callback;
    }

    public void setCallback(ITransFileResponseCallback<List<WorkoutData>> callback) {
        this.callback = callback;
    }
}

/*
 * Declares motion, fitness and workout calls that all return void and hand their results to a
 * callback. Most queries take an int start and end time. getMotionMsgDetail and getSportIntensity
 * answer through SensorProTransFileCallback, which also defines a Progress type. The other
 * callback-taking calls use SensorProCallback. The result is an object, a list, or raw bytes for
 * the configuration and switch calls. registerRealtimeCallback is the only method here whose
 * callback carries RealTimeWorkoutData, and noticeRealTimeWorkOut takes just an int type and has
 * no callback.
 */
package com.huawei.hiresearch.sensorprosdk.provider.interfaces;

import com.huawei.hiresearch.sensorprosdk.datatype.fitness.FitnessDetailData;
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.HeartRateZone;
import com.huawei.hiresearch.sensorprosdk.datatype.fitness.TodayMotionDataArray;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.Intensity;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.RealTimeWorkoutData;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.WorkOutRecord;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.WorkOutRecordStatistics;
import com.huawei.hiresearch.sensorprosdk.datatype.workout.WorkoutData;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProTransFileCallback;
import java.util.List;

public interface IMotionProvider {
    void getTodayTotalMotion(SensorProCallback<TodayMotionDataArray> callback);

    void getDetailMotionData(int startTime, int endTime, SensorProCallback<FitnessDetailData> callback);

    void configAppWorkOut(int hiAppKitSportType, SensorProCallback<byte[]> callback);

    void configHeartRateRange(HeartRateZone heartRateZone, SensorProCallback<byte[]> callback);

    void getSingleMotionRecords(int startTime, int endTime, SensorProCallback<List<WorkOutRecord>> callback);

    void getSingleMotionStaticMsg(int recordId, SensorProCallback<WorkOutRecordStatistics> callback);

    void getMotionMsgDetail(WorkOutRecord workOutRecord, SensorProTransFileCallback<List<WorkoutData>> callback);

    void switchMotionStatus(int stopSwitch, int id, SensorProCallback<byte[]> callback);

    void noticeRealTimeWorkOut(int type);

    void registerRealtimeCallback(SensorProCallback<RealTimeWorkoutData> callback);

    void getSportIntensity(int startTime, int endTime, SensorProTransFileCallback<List<Intensity>> callback);
}

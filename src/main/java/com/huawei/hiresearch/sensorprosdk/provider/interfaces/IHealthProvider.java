/*
 * Declares the health measurement operations. The register methods take typed SensorProCallbacks
 * for heart rate, RRI, SpO2, ECG and atrial readings. The start and stop methods take byte-array
 * callbacks. History queries take a start and an end timestamp as ints and answer through
 * SensorProTransFileCallback. Every method returns void.
 */
package com.huawei.hiresearch.sensorprosdk.provider.interfaces;

import com.huawei.hiresearch.sensorprosdk.datatype.Respiration.RespirationData;
import com.huawei.hiresearch.sensorprosdk.datatype.aragorn.TemperatureData;
import com.huawei.hiresearch.sensorprosdk.datatype.atrial.AtrialDataInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.DataCollectConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.HealthDataCollectConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.ecg.EcgInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.hr.HrData;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.Spo2FilterAvgData;
import com.huawei.hiresearch.sensorprosdk.datatype.rri.RRIData;
import com.huawei.hiresearch.sensorprosdk.datatype.rri.RriDataArray;
import com.huawei.hiresearch.sensorprosdk.datatype.sleep.SleepAllData;
import com.huawei.hiresearch.sensorprosdk.datatype.spo2.RealTimeSpo2Data;
import com.huawei.hiresearch.sensorprosdk.datatype.wearable.WearStatus;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProTransFileCallback;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.SensorProSleepDetailCallback;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.SleepAlgDetailData;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.SleepStatusPoint;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.UserProfile;
import java.util.List;

public interface IHealthProvider {
    /**
     * Two start variants take different configuration types, HealthDataCollectConfigure and
     * DataCollectConfigure; a single stop method takes only a callback.
     */
    void startMeasureData(HealthDataCollectConfigure config, SensorProCallback<byte[]> callback);

    void startRealtimeMeasureData(DataCollectConfigure config, SensorProCallback<byte[]> callback);

    void stopMeasureData(SensorProCallback<byte[]> callback);

    void registerNotificationHRCallback(SensorProCallback<HrData> callback);

    void registerNotificationRRICallback(SensorProCallback<RRIData> callback);

    void registerNotificationSpo2Callback(SensorProCallback<RealTimeSpo2Data> callback);

    void registerNotificationECGCallback(SensorProCallback<EcgInfo> callback);

    /**
     * The atrial listener receives a list of AtrialDataInfo per callback, while the other
     * listeners receive a single reading.
     */
    void registerNotificationAtrialCallback(SensorProCallback<List<AtrialDataInfo>> callback);

    /**
     * Ranges are given start first; most history queries answer with a list of records.
     */
    void getRriDataHistory(int startTimestamp, int endTimestamp, SensorProTransFileCallback<List<RriDataArray>> callback);

    void getSpo2DataHistory(int startTimestamp, int endTimestamp, SensorProTransFileCallback<List<Spo2FilterAvgData>> callback);

    void getHrDataHistory(int startTimestamp, int endTimestamp, SensorProTransFileCallback<List<HrData>> callback);

    /**
     * Unlike the other history queries, sleep history answers with one SleepAllData rather than a
     * list.
     */
    void getSleepDataHistory(int startTimestamp, int endTimestamp, SensorProTransFileCallback<SleepAllData> callback);

    void getWearableState(int startTimestamp, int endTimestamp, SensorProTransFileCallback<List<WearStatus>> callback);

    void getTemperatureData(int startTimestamp, int endTimestamp, SensorProTransFileCallback<List<TemperatureData>> callback);

    void getRespirationData(int startTimestamp, int endTimestamp, SensorProTransFileCallback<List<RespirationData>> callback);

    /**
     * The two sleep detail queries also take a UserProfile and answer through
     * SensorProSleepDetailCallback instead of SensorProTransFileCallback.
     */
    void getSleepStatusDetails(UserProfile userProfile, int startTimestamp, int endTimestamp, SensorProSleepDetailCallback<List<SleepStatusPoint>> callback);

    void getSleepDetails(UserProfile userProfile, int startTimestamp, int endTimestamp, SensorProSleepDetailCallback<SleepAlgDetailData> callback);

    /**
     * This overload adds a long timeout; the one below takes only the callback.
     */
    void startEcgMeasureData(long timeOut, SensorProCallback<byte[]> callback);

    void startEcgMeasureData(SensorProCallback<byte[]> callback);

    void stopEcgMeasureData(SensorProCallback<byte[]> callback);

    void startAtriaMeasureData(SensorProCallback<byte[]> callback);

    void stopAtriaMeasureData(SensorProCallback<byte[]> callback);

    /**
     * The switch and notify methods from here on take no arguments besides a byte-array callback.
     */
    void openScientificSleepSwitch(SensorProCallback<byte[]> callback);

    void closeScientificSleepSwitch(SensorProCallback<byte[]> callback);

    void openHrActualSwitch(SensorProCallback<byte[]> callback);

    void closeHrActualSwitch(SensorProCallback<byte[]> callback);

    void notifyAsleep(SensorProCallback<byte[]> callback);

    void notifyAwake(SensorProCallback<byte[]> callback);
}

/*
 * Declares custom collection operations: listeners for raw bytes, ECG and sensor data; starting
 * and stopping ECG and custom collection; reading task status; clearing data; configuring SpO2;
 * and reading or writing alarm clocks. Every method returns void and answers through a
 * SensorProCallback.
 */
package com.huawei.hiresearch.sensorprosdk.provider.interfaces;

import com.huawei.hiresearch.sensorprosdk.datatype.alarm.AlarmClock;
import com.huawei.hiresearch.sensorprosdk.datatype.collectfile.CollectTaskStatus;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.SensorProEcgSceneConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.SensorProUniteCollectTypeConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.SensorProUnitePPGConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.ecg.EcgData;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.SensorData;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProCallback;
import java.util.List;

public interface ICustomProvider {
    void registerCallback(SensorProCallback<byte[]> callback);

    void registerEcgCallback(SensorProCallback<EcgData> callback);

    void registerSensorCallback(SensorProCallback<SensorData> callback);

    /**
     * Starting ECG collection takes a SensorProEcgSceneConfigure; stopping takes only the
     * callback.
     */
    void startCollectEcgData(SensorProEcgSceneConfigure configure, SensorProCallback<byte[]> callback);

    void stopCollectEcgData(SensorProCallback<byte[]> callback);

    /**
     * Custom collection is started with two configurations passed together: the collect-type one
     * and the PPG one.
     */
    void startCollectCustomData(SensorProUniteCollectTypeConfigure configure, SensorProUnitePPGConfigure testPPGConfigure, SensorProCallback<byte[]> callback);

    void stopCollectCustomData(SensorProCallback<byte[]> callback);

    void readCustomConfigMessage(SensorProCallback<CollectTaskStatus> callback);

    void clearCustomData(SensorProCallback<byte[]> callback);

    void configSpo2(int type, SensorProCallback<byte[]> callback);

    /**
     * Alarm clocks are read back as a list, and written as a whole list in one call.
     */
    void queryAlarmClock(SensorProCallback<List<AlarmClock>> callback);

    void configAlarmClock(List<AlarmClock> list, SensorProCallback<byte[]> callback);
}

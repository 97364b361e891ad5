/*
 * Receives device state changes as an int state plus the SensorProDeviceInfo concerned.
 */
package com.huawei.hiresearch.sensorprosdk.provider.callback;

import com.huawei.hiresearch.sensorprosdk.datatype.device.SensorProDeviceInfo;

public interface SensorProDeviceStateCallback {
    void onResponse(int state, SensorProDeviceInfo deviceInfo);
}

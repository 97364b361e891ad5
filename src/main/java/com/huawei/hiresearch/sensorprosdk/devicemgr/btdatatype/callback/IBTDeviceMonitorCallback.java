/*
 * Single-method connection listener; unlike IBTDeviceStateCallback, it receives only the
 * DeviceInfo, with no separate state argument.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.callback;

import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;

public interface IBTDeviceMonitorCallback {
    void onDeviceConnectionStateChanged(DeviceInfo deviceInfo);
}

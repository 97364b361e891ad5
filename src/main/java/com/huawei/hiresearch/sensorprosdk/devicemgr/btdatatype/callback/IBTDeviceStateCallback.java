/*
 * Per-device listener for connection state changes, incoming data and acknowledgements; data and
 * ack calls carry a type code plus the raw bytes.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.callback;

import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;

public interface IBTDeviceStateCallback {
    void onDeviceConnectionStateChanged(DeviceInfo deviceInfo, int state);

    void onDataReceived(DeviceInfo deviceInfo, int type, byte[] dataContent);

    void onAckReceived(DeviceInfo deviceInfo, int type, byte[] dataContent);
}

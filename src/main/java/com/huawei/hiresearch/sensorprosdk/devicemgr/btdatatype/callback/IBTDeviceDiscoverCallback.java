/*
 * Discovery listener with calls for each found device, a normal finish, a cancel, and a failure
 * with code and message.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.callback;

import android.bluetooth.BluetoothDevice;

public interface IBTDeviceDiscoverCallback {
    void onDeviceDiscovered(BluetoothDevice device);

    void onDeviceDiscoveryFinished();

    void onDeviceDiscoveryCanceled();

    void onFailure(int errorCode, String errorMessage);
}

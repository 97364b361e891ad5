/*
 * Receives scan events: each found device, the end or cancellation of a scan, and failures as a
 * bare code.
 */
package com.huawei.hiresearch.sensorprosdk.provider.callback;

import android.bluetooth.BluetoothDevice;

public interface SensorProDeviceDiscoverCallback {
    void onDeviceDiscovered(BluetoothDevice device);

    void onDeviceDiscoveryFinished();

    void onDeviceDiscoveryCanceled();

    void onFailure(int errorCode);
}

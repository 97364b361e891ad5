/*
 * Adapts Android's LE scan callback to IBTDeviceDiscoverCallback by passing on each scanned device
 * and dropping the RSSI and scan record.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr.btcommon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.callback.IBTDeviceDiscoverCallback;

public class BLEScanCallback implements BluetoothAdapter.LeScanCallback {
    private IBTDeviceDiscoverCallback mDiscoveryCallback = null;

    public BLEScanCallback(IBTDeviceDiscoverCallback deviceDiscoverCallback) {
        mDiscoveryCallback = deviceDiscoverCallback;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // With a null discovery callback, scan results are silently ignored.
        if (mDiscoveryCallback != null) {
            mDiscoveryCallback.onDeviceDiscovered(device);
        }
    }
}

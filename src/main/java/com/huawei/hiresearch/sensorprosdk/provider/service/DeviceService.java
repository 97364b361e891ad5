/*
 * Declares device discovery, connection and status operations, each answered asynchronously. Scans
 * report through SensorProDeviceDiscoverCallback, either filtered by names or by an int device
 * type. Connect, remove and direct connect answer with a String through SensorProCallback, and
 * getBattery answers with an Integer. State listeners are registered and removed under a name
 * string, so removal uses the name given at registration.
 */
package com.huawei.hiresearch.sensorprosdk.provider.service;

import android.bluetooth.BluetoothDevice;
import com.huawei.hiresearch.sensorprosdk.datatype.device.SensorProDeviceInfo;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProDeviceDiscoverCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProDeviceStateCallback;
import java.util.List;

public interface DeviceService {
    void scanDevices(List<String> filterNames, SensorProDeviceDiscoverCallback callback);

    void cancelBTDeviceDiscovery();

    void scanDevice(int deviceType, SensorProDeviceDiscoverCallback callback);

    void connectBTDevice(BluetoothDevice device, SensorProCallback<String> callback);

    void removeBTDevice(SensorProDeviceInfo deviceInfo, SensorProCallback<String> callback);

    void registerStateMonitor(String listenerName, SensorProDeviceStateCallback listener);

    void removeStateMonitor(String listenerName);

    void directConnectDevice(SensorProDeviceInfo deviceInfo, SensorProCallback<String> callback);

    void getBattery(SensorProCallback<Integer> callback);
}

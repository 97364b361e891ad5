/*
 * Passes device connection-state changes from the Bluetooth device manager on to registered
 * callbacks. init registers a monitor with HWDeviceMgr, and no listener hears anything until it
 * has run. The monitor drops null DeviceInfo values and logs the rest. It then hands each one to
 * responseConnectCallback, which goes to the single OTA callback while an update is running and to
 * the task-keyed callbacks otherwise.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr;

import com.huawei.hiresearch.sensorprosdk.common.utils.SdkStateMonitor;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.callback.IBTDeviceMonitorCallback;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;
import com.huawei.hiresearch.sensorprosdk.service.callback.IBaseResponseCallback;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceStatusMonitor {

    private static final String TAG = "DeviceStatusListener";

    /**
     * Created on the first getListener call and shared after that.
     */
    private static DeviceStatusMonitor monitor = null;

    /**
     * Keyed by task id, so adding a callback under an existing id replaces the earlier one.
     */
    private Map<String, IBaseResponseCallback<DeviceInfo>> mDeviceStateCallbacks = new HashMap<>();

    /**
     * Holds only one OTA callback, and each registerOtaListener call replaces it.
     */
    private IBaseResponseCallback<DeviceInfo> upgradeCallback;

    public static DeviceStatusMonitor getListener() {
        if (monitor == null) {
            monitor = new DeviceStatusMonitor();
        }

        return monitor;
    }

    public void init() {
        HWDeviceMgr.getInstance().registerDeviceMonitor(new IBTDeviceMonitorCallback() {
            @Override
            public void onDeviceConnectionStateChanged(DeviceInfo deviceInfo) {
                if (deviceInfo == null) {
                    return;
                }
                LogUtils.info(TAG, "rec device status=" + deviceInfo.getDeviceConnectState());
                responseConnectCallback(deviceInfo);
            }
        });
    }

    public void addListener(String taskid, IBaseResponseCallback<DeviceInfo> callback) {
        mDeviceStateCallbacks.put(taskid, callback);
    }

    public void registerOtaListener(IBaseResponseCallback<DeviceInfo> callback) {
        upgradeCallback = callback;
    }

    /**
     * response connect callback.
     *
     * @param deviceInfo deviceInfo
     */
    private void responseConnectCallback(DeviceInfo deviceInfo) {
        // While SdkStateMonitor reports an OTA, only the upgrade callback gets the state and the
        // task callbacks are skipped, even when upgradeCallback is null.
        if (SdkStateMonitor.getInstance().isOta()) {
            LogUtils.info(TAG, "[Update]:response ota device state " + deviceInfo.getDeviceConnectState());
            if (upgradeCallback != null) {
                upgradeCallback.onResponse(0, deviceInfo);
            }
            return;
        }
        for (IBaseResponseCallback<DeviceInfo> callback : mDeviceStateCallbacks.values()) {
            if (callback != null) {
                // Each call is wrapped so one failing listener is logged and the loop goes on to
                // the rest; the OTA callback above has no such guard.
                try {
                    callback.onResponse(0, deviceInfo);
                } catch (Exception e) {
                    LogUtils.error(TAG, "device on response failed," + e.getMessage());
                }
            }
        }
    }



}

/*
 * Keeps one process-wide monitor that stores a device identify string. When asked to reconnect a
 * device, it forwards to its own BLEReconnectManager only if that device's identify matches the
 * stored one, ignoring case. Until an identify is set, or after it is set to null, every reconnect
 * request is dropped. stopReconnect goes straight to the manager and leaves the stored identify as
 * it is.
 */
package com.huawei.hiresearch.sensorprosdk.service.devicemanager;

import com.huawei.hiresearch.sensorprosdk.devicemgr.btcommon.BLEReconnectManager;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;

/** Brings the device that was last connected back after it drops; "" means no such device. */
public class DeviceStatusMonitor {
    /**
     * Count passed on by the one-argument tryToReconnect.
     */
    private static final int DEFAULT_RECONNECT_COUNT = 3;

    private static final DeviceStatusMonitor INSTANCE = new DeviceStatusMonitor();

    private final BLEReconnectManager mReconnectManager = new BLEReconnectManager();

    private String mReconnectIdentify = "";

    public static DeviceStatusMonitor getInstance() {
        return INSTANCE;
    }

    public void setReconnectDeviceIdentify(String identify) {
        mReconnectIdentify = identify == null ? "" : identify;
    }

    public void tryToReconnect(DeviceInfo deviceInfo) {
        tryToReconnect(deviceInfo, DEFAULT_RECONNECT_COUNT);
    }

    public void tryToReconnect(DeviceInfo deviceInfo, int count) {
        // Example: a stored "AB12" matches a device reporting "ab12" and starts the manager with
        // count. A null deviceInfo, an empty stored identify or any other identify does nothing.
        if (deviceInfo != null && !mReconnectIdentify.isEmpty()
            && mReconnectIdentify.equalsIgnoreCase(deviceInfo.getDeviceIdentify())) {
            mReconnectManager.startReconnect(deviceInfo, count);
        }
    }

    public void stopReconnect() {
        mReconnectManager.stopReconnect();
    }
}

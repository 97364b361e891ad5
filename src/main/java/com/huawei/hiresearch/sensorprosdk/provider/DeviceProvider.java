/*
 * Wraps the device manager singleton as the public device API and adds gate checks before
 * scanning, connecting, removing a bound device, registering listeners and reconnecting. Many
 * entry points first check authorization; the connect calls also check joined status. When a check
 * fails they report 120002 through the caller's callback and never reach the manager. Battery and
 * clock calls instead need a healthy device link and fail with 120007. Manager callbacks use
 * 100000 for success, which the battery and time paths translate to 0. Log export runs through the
 * file-transfer service and returns the full paths of the received files.
 */
package com.huawei.hiresearch.sensorprosdk.provider;

import android.bluetooth.BluetoothDevice;

import com.huawei.hiresearch.sensorprosdk.SensorApplication;
import com.huawei.hiresearch.sensorprosdk.SensorProCommonManager;
import com.huawei.hiresearch.sensorprosdk.common.utils.SdkStateMonitor;
import com.huawei.hiresearch.sensorprosdk.datatype.device.SensorProDeviceInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.device.SupportVersion;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProDeviceDiscoverCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProDeviceStateCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProTransFileCallback;
import com.huawei.hiresearch.sensorprosdk.provider.service.DeviceService;
import com.huawei.hiresearch.sensorprosdk.service.callback.IBaseResponseCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ITransferFileCallback;
import com.huawei.hiresearch.sensorprosdk.service.devicemanager.DeviceManagerService;
import com.huawei.hiresearch.sensorprosdk.service.transfer.FileTransferInfo;
import com.huawei.hiresearch.sensorprosdk.service.transfer.TransFileService;
import com.huawei.hiresearch.sensorprosdk.utils.AuthValidUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 设备提供类
 *
 */
public class DeviceProvider implements DeviceService {
    private static final String TAG = "DeviceProvider";
    /**
     * Device type that makes scanDevice filter by every supported device name instead of one
     * model's names.
     */
    private static final int DEVICE_ALL_TYPE = 0;
    private DeviceManagerService mDeviceManager = null;

    /**
     * The manager is fetched once from its singleton, and the provider keeps no other state, so
     * every operation below is a forwarded call on this shared instance.
     */
    public DeviceProvider() {
        mDeviceManager = DeviceManagerService.getInstance();
    }

    /**
     * 扫描设备
     *
     * @param filterNames 蓝牙设备过滤名称列表
     * @param callback    扫描回调
     */
    @Override
    public void scanDevices(List<String> filterNames, SensorProDeviceDiscoverCallback callback) {
        // Unauthorized callers get 120002 through onFailure, and no discovery starts.
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onFailure(120002);
            return;
        }
        mDeviceManager.discoverDevice(filterNames, callback);
    }

    /**
     * 取消蓝牙设备搜索
     */
    @Override
    public void cancelBTDeviceDiscovery() {
        mDeviceManager.cancelBTDeviceDiscovery();
    }

    /**
     * 扫描设备
     *
     * @param deviceType 设备类型
     * @param callback   扫描回调
     */
    @Override
    public void scanDevice(int deviceType, SensorProDeviceDiscoverCallback callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onFailure(120002);
            return;
        }
        // Type 0 scans for all supported names. Any other type is resolved to one model's filter
        // names, and a type with no model falls through to the failure branch.
        if (deviceType == DEVICE_ALL_TYPE) {
            // Delegates to scanDevices, which repeats the authorization check before starting
            // discovery.
            scanDevices(SensorProCommonManager.getInstance().getSupportDeviceNames(SensorApplication.getContext()), callback);
        } else {
            SupportVersion deviceModel = SensorProCommonManager.getInstance().getSupportType(SensorApplication.getContext(), deviceType);
            if (deviceModel != null) {
                scanDevices(Arrays.asList(deviceModel.getFilterNames()), callback);
            } else {
                callback.onFailure(120009); //未能识别设备类型
            }
        }
    }

    /**
     * 连接设备
     *
     * @param device 设备
     */
    @Override
    public void connectBTDevice(BluetoothDevice device, SensorProCallback<String> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        // Connecting also requires joined status, and both failures report the same 120002, so the
        // code alone does not tell them apart.
        if (!AuthValidUtils.isJoinHiResearchStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        // A connect is refused with 120009 while the SDK state monitor reports an OTA in progress.
        if (SdkStateMonitor.getInstance().isOta()) {
            callback.onResponse(120009, null);
            return;
        }
        mDeviceManager.connectSelectedDevice(device, callback);
    }

    /**
     * 取消绑定设备
     *
     * @param deviceInfo 设备
     */
    @Override
    public void removeBTDevice(SensorProDeviceInfo deviceInfo, SensorProCallback<String> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        mDeviceManager.removeConnectedDevice(deviceInfo, callback);
    }

    /**
     * 取消设备连接
     *
     * @param deviceInfo 设备
     */
    public void disConnect(SensorProDeviceInfo deviceInfo) {
        mDeviceManager.disConnect(deviceInfo);
    }

    /**
     * 取消当前设备连接
     */
    public void disConnectCurrent() {
        mDeviceManager.disConnect();
    }

    /**
     * Starts the manager's reconnect thread only when authorized and not in OTA. Otherwise it
     * returns silently, as there is no callback to report to.
     */
    public void startReConnectThread(SensorProDeviceInfo deviceInfo, int connectWay) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            return;
        }
        if (SdkStateMonitor.getInstance().isOta()) {
            return;
        }
        mDeviceManager.startReConnectThread(deviceInfo, connectWay);
    }

    /**
     * 注册默认监听器
     */
    public void registerStateMonitor(SensorProDeviceStateCallback listener) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            listener.onResponse(120002, null);
            return;
        }
        mDeviceManager.registerStateMonitor("Default", listener);
    }

    /**
     * 注册状态监听器
     *
     * @param listenerName 监听名称
     * @param listener     监听器
     */
    @Override
    public void registerStateMonitor(String listenerName, SensorProDeviceStateCallback listener) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            listener.onResponse(120002, null);
            return;
        }
        mDeviceManager.registerStateMonitor(listenerName, listener);
    }

    /**
     * 去除状态监听器对象
     *
     * @param listenerName 监听名称
     */
    @Override
    public void removeStateMonitor(String listenerName) {
        mDeviceManager.removeStateMonitor(listenerName);
    }

    /**
     * 直连设备
     *
     * @param deviceInfo 已绑定设备
     * @param callback   连接回调
     */
    @Override
    public void directConnectDevice(SensorProDeviceInfo deviceInfo, SensorProCallback<String> callback) {
        if (!AuthValidUtils.isAuthValidStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        // Direct connection checks authorization and joined status, and unlike connectBTDevice it
        // does not consult the OTA state.
        if (!AuthValidUtils.isJoinHiResearchStatus()) {
            callback.onResponse(120002, null);
            return;
        }
        mDeviceManager.directConnectDevice(deviceInfo, callback);
    }

    @Override
    public void getBattery(SensorProCallback<Integer> callback) {
        // Battery reads need a healthy device link; otherwise 120007 is returned and no request is
        // sent.
        if (!mDeviceManager.checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }
        mDeviceManager.getBattery(new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object responseData) {
                if (100000 == errorCode) {
                    int battery = (Integer) responseData;
                    // Readings above 100 are capped, so a reported 105 reaches the caller as 100.
                    // Success is reported as 0, and a failure passes the manager's code with a
                    // battery of 0.
                    if (battery > 100) {
                        battery = 100;
                    }
                    callback.onResponse(0, battery);
                } else {
                    callback.onResponse(errorCode, 0);
                }
            }
        });
    }

    public void setDeviceTime(long millis, SensorProCallback<Integer> callback) {
        if (!mDeviceManager.checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }
        // The device is given whole seconds, so milliseconds are divided by 1000 with truncation;
        // for example, 1699999 ms becomes 1699 s.
        mDeviceManager.setDeviceTime(millis / 1000, new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object responseData) {
                if (100000 == errorCode) {
                    // The manager's success code 100000 becomes 0, and its Integer response is
                    // forwarded unchanged.
                    callback.onResponse(0, (Integer) responseData);
                } else {
                    callback.onResponse(errorCode, 0);
                }
            }
        });
    }

    public void exportDeviceLog(String exportFilePath, SensorProTransFileCallback<List<String>> exportFileCallback) {
        final TransFileService transFileService = TransFileService.getInstance();
        final FileTransferInfo transferInfo = new FileTransferInfo(FileTransferInfo.FileType.LOG);
        // Only log files with these names are requested in the LOG-type transfer.
        List<String> filterNames = Arrays.asList("mcu_error.log", "gpu_error.log", "mcu_event.log", "gpu_event.log", "mcu_dump.log",
                "m3_dump.log", "dsp_dump.log", "gpu_dump.log", "mcu_debug.log", "gpu_debug.log", "gpu_power.log", "mcu_power.log",
                "gpu_fs.log", "boot_debug.log", "m3dsp_debug.log");
        transferInfo.setFilterNameList(filterNames);
        // The same export path is reused below to build the returned file paths.
        transferInfo.setFilePath(exportFilePath);
        transFileService.beginTransFile(transferInfo, new ITransferFileCallback() {
            @Override
            public void onResponse(int errorCode, Map<String, byte[]> dataMap) {
                if (100000 == errorCode) {
                    List<String> fileNames = new ArrayList<>();
                    // Each received file name is joined to the export path; for example, path logs
                    // and key mcu_event.log give logs/mcu_event.log. The list follows the map's
                    // key order.
                    for (String keyName : dataMap.keySet()) {
                        fileNames.add(exportFilePath + "/" + keyName);
                    }
                    exportFileCallback.onResponse(0, fileNames);
                } else {
                    // On failure the caller gets the transfer error code and a null list.
                    exportFileCallback.onResponse(errorCode, null);
                }
            }

            @Override
            public void onProgress(int totalSize, int confirmSize, int sumSize) {
                // Progress counters are forwarded unchanged in the order total, confirmed, sum.
                exportFileCallback.onProgress(new SensorProTransFileCallback.Progress(totalSize,
                        confirmSize, sumSize));
            }
        });

    }
}

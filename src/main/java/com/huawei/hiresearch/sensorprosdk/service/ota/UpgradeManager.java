/*
 * Runs an over-the-air upgrade of a sensor device. Each begin overload either starts the transfer
 * at once, when the requested device is already the connected one, or disconnects, records the
 * target, path and callback in fields, and reconnects. The SensorProDeviceInfo overload first
 * scans for the target; the BluetoothDevice overload connects directly. Every connect attempt
 * queues a 30-second timeout on a handler bound to the shared SDK thread, and the timeout retries
 * up to three times before it reports an error. A state listener registered in the constructor
 * starts the transfer once the recorded device reports connected while the global OTA flag in
 * SdkStateMonitor is set; that flag also makes a second begin fail while one is running.
 */
package com.huawei.hiresearch.sensorprosdk.service.ota;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.hiresearch.sensorprosdk.common.utils.CheckUtils;
import com.huawei.hiresearch.sensorprosdk.common.utils.SdkStateMonitor;
import com.huawei.hiresearch.sensorprosdk.datatype.device.SensorProDeviceInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.device.SupportVersion;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProDeviceDiscoverCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProDeviceStateCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProOtaCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.OtaUpgradeCallback;
import com.huawei.hiresearch.sensorprosdk.service.devicemanager.DeviceManagerService;
import com.huawei.hiresearch.sensorprosdk.service.devicemanager.DeviceStatusMonitor;
import com.huawei.hiresearch.sensorprosdk.service.ota.domain.ReceivePackageInfo;
import com.huawei.hiresearch.sensorprosdk.thread.ThreadManager;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 升级管理模块，业务入口模块
 * <p>
 * 该类对外提供升级时设备管理的入口，内部会调用升级模块
 *
 */
public class UpgradeManager {
    private static final String TAG = "UpgradeManager";

    /**
     * Message code for the connect timeout; it is sent by connectDevice, handled in UpgradeHandler
     * and removed when the device reports connected or the connect call fails.
     */
    private static final int OTA_UPGRADE_CONNECT_OVERTIME_EVENT = 100;

    /**
     * 连接超时时间30s，超时后重试，最多重试三次
     */
    private static final long OTA_UPGRADE_CONNECT_DEVICE_TIME = 30000;

    private OtaService otaService = null;

    private DeviceManagerService mDeviceManager = null;

    /**
     * Target of the scan path; set only by the SensorProDeviceInfo overload and set to null by the
     * BluetoothDevice overload, so at most one of this and otaBluetoothDevice is set when a begin
     * starts.
     */
    private SensorProDeviceInfo currentUpdateDevice = null;

    /**
     * Device that connectDevice and the timeout retries use; set directly by the BluetoothDevice
     * overload or by the first scan match.
     */
    private BluetoothDevice otaBluetoothDevice = null;

    private OtaUpgradeCallback otaUpgradeCallback;

    /**
     * Count of timeout retries. Timeouts move it 0→1, 1→2 and 2→3, each starting another attempt;
     * the fourth timeout finds 3, reports an error and resets it, so about 4 × 30 s = 120 s pass
     * before giving up. It is also reset to 0 when the device reports connected.
     */
    private int connectRetryTimes = 0;

    /**
     * Path handed to otaService by the state listener once the reconnected device is ready.
     */
    private String otaPath;

    private UpgradeHandler mHandler;

    /**
     * Runs once through the holder below; it registers the state listener and binds the timeout
     * handler to the shared SDK thread's looper.
     */
    private UpgradeManager() {
        otaService = OtaService.getInstance();
        mDeviceManager = DeviceManagerService.getInstance();
        registerUpdateObserver();
        HandlerThread sensorProCommonThread = ThreadManager.getInstance().getSensorProCommonThread();
        mHandler = new UpgradeHandler(sensorProCommonThread.getLooper());
    }

    /**
     * Holder idiom: JVM class initialization builds exactly one instance on first call.
     */
    public static UpgradeManager getInstance() {
        return SingletonInnerHolder.INSTANCE;
    }

    private static class SingletonInnerHolder {
        private static final UpgradeManager INSTANCE = new UpgradeManager();
    }

    /**
     * 升级入口
     *
     * @param sensorProDeviceInfo 设备蓝牙信息
     */
    public void begin(Context context, SensorProDeviceInfo sensorProDeviceInfo, String path, SensorProOtaCallback callback) {
        // The global flag is set from the moment a connect or transfer begins, so an overlapping
        // request fails here with 150051 before any state is touched.
        if (SdkStateMonitor.getInstance().isOta()) {
            callback.onError(150051);
            LogUtils.error(TAG, "[Update]:upgrade executing");
            return;
        }
        // The wrapper clears the global flag before forwarding success or error, so a new begin is
        // accepted afterwards.
        OtaUpgradeCallback wrapCallback = wrapCallback(callback);

        DeviceInfo deviceInfo = mDeviceManager.getConnectDeviceInfo();
        // Same device means a case-insensitive identifier match plus the isAppChannel check on the
        // name; the transfer then runs over the existing link without the state listener and
        // without updating the target fields.
        if (deviceInfo != null
                && deviceInfo.getDeviceIdentify().equalsIgnoreCase(sensorProDeviceInfo.getDeviceIdentify())
                && CheckUtils.isAppChannel(context, sensorProDeviceInfo.getDeviceName())) {
            //同一个设备
            SdkStateMonitor.getInstance().setOta(true);
            otaService.beginOtaUpgrade(path, wrapCallback);
        } else {
            //不同设备需要先断开
            if (deviceInfo != null) {
                // A minimal info holding only the name and identifier of the connected device is
                // enough for disConnect.
                SensorProDeviceInfo info = new SensorProDeviceInfo();
                info.setDeviceName(deviceInfo.getDeviceName());
                info.setDeviceIdentify(deviceInfo.getDeviceIdentify());
                mDeviceManager.disConnect(info);
            }

            // The target itself is also disconnected, so the connect below starts from a fresh
            // link.
            mDeviceManager.disConnect(sensorProDeviceInfo);
            if (!CheckUtils.checkSupport(context, sensorProDeviceInfo.getDeviceName())) {
                callback.onError(120003);
                return;
            }
            //获取设备支持的版本信息
            SupportVersion version = CheckUtils.getSupport(context, sensorProDeviceInfo.getDeviceName());
            if (version != null) {
                // The filter names drive the scan; an empty list ends with error 120009 and no
                // scan.
                List<String> list = Arrays.asList(version.getFilterNames());
                if (!list.isEmpty()) {
                    // These fields must be set before scanning, because the discovery callback,
                    // the timeout handler and the state listener read them later. Clearing
                    // otaBluetoothDevice makes the listener match by identifier alone until a scan
                    // hit fills it.
                    this.otaPath = path;
                    //记录要升级的目标设备信息
                    this.currentUpdateDevice = sensorProDeviceInfo;
                    this.otaBluetoothDevice = null;
                    this.otaUpgradeCallback = wrapCallback;
                    startDiscoverAndUpdate(version);
                } else {
                    LogUtils.error(TAG, "[Update]:version name list is empty");
                    callback.onError(120009);
                }
            } else {
                LogUtils.error(TAG, "[Update]:version not support");
                callback.onError(120009);
            }
        }
    }

    /**
     * Same flow keyed by the Bluetooth address and name, but it skips the scan and the
     * support-version lookup and calls disConnect with no argument.
     */
    public void begin(Context context, BluetoothDevice device, String path, SensorProOtaCallback callback) {
        if (SdkStateMonitor.getInstance().isOta()) {
            callback.onError(150051);
            LogUtils.error(TAG, "[Update]:upgrade executing");
            return;
        }
        OtaUpgradeCallback wrapCallback = wrapCallback(callback);

        DeviceInfo deviceInfo = mDeviceManager.getConnectDeviceInfo();
        if (deviceInfo != null
                && deviceInfo.getDeviceIdentify().equalsIgnoreCase(device.getAddress())
                && CheckUtils.isAppChannel(context, device.getName())) {
            //同一个设备
            SdkStateMonitor.getInstance().setOta(true);
            otaService.beginOtaUpgrade(path, wrapCallback);
        } else {
            //不同设备需要先断开
            mDeviceManager.disConnect();
            if (!CheckUtils.checkSupport(context, device.getName())) {
                callback.onError(120003);
                return;
            }
            this.otaPath = path;
            //记录要升级的目标设备信息
            this.otaBluetoothDevice = device;
            // With currentUpdateDevice null, isCurrentDeviceOtaEnable matches the reported state
            // by this device's address only.
            this.currentUpdateDevice = null;
            this.otaUpgradeCallback = wrapCallback;
            connectDevice(device);
        }
    }

    /**
     * Adapts internal progress to the public type, carrying the package valid size and received
     * file size, and clears the global flag before handing over success or error.
     */
    private OtaUpgradeCallback wrapCallback(SensorProOtaCallback callback) {
        return new OtaUpgradeCallback() {
            @Override
            public void onProgress(ReceivePackageInfo packageInfo) {
                callback.onProgress(new SensorProOtaCallback.ReceivePackageInfo(
                        packageInfo.getPackageValidSize(), packageInfo.getReceivedFileSize()));
            }

            @Override
            public void onSuccess() {
                SdkStateMonitor.getInstance().setOta(false);
                callback.onSuccess();
            }

            @Override
            public void onError(int errorCode) {
                SdkStateMonitor.getInstance().setOta(false);
                callback.onError(errorCode);
            }
        };
    }

    /**
     * Stops automatic reconnection, then scans with the version's filter names and connects to the
     * first device whose address matches the recorded identifier.
     */
    private void startDiscoverAndUpdate(SupportVersion version) {
        //停止重连
        DeviceStatusMonitor.getInstance().stopReconnect();
        // 扫描指定升级设备，一旦扫描到就尝试连接
        mDeviceManager.discoverDevice(Arrays.asList(version.getFilterNames()), new SensorProDeviceDiscoverCallback() {
            // Per-scan flag: only the first match starts a connect; later discoveries of the same
            // device are ignored.
            boolean isFind = false;
            @Override
            public void onDeviceDiscovered(BluetoothDevice discoveredDevice) {
                if (!isFind
                        && discoveredDevice != null
                        && discoveredDevice.getAddress().equalsIgnoreCase(currentUpdateDevice.getDeviceIdentify())
                        && discoveredDevice.getAddress().equalsIgnoreCase(currentUpdateDevice.getDeviceIdentify())) {
                    LogUtils.error(TAG, "[Update]:connect device " + isFind);
                    isFind = true;
                    // Recorded so the timeout handler retries against this same device.
                    otaBluetoothDevice = discoveredDevice;
                    connectDevice(discoveredDevice);
                }
            }

            @Override
            public void onDeviceDiscoveryFinished() {
                LogUtils.error(TAG, "[Update]:onDeviceDiscoveryFinished() " + isFind);
                // No timeout is queued before a match is found, so a scan that ends without
                // a match reports an error at once.
                if (!isFind) {
                    onDeviceConnectError();
                }
            }

            @Override
            public void onDeviceDiscoveryCanceled() {
                LogUtils.error(TAG, "[Update]:onDeviceDiscoveryCanceled() " + isFind);
                // Cancel and failure report an error only when nothing matched and the retry count
                // has reached 3.
                if (!isFind && connectRetryTimes >= 3) {
                    onDeviceConnectError();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                LogUtils.error(TAG, "[Update]:not find device,case:" + errorCode);
                if (!isFind && connectRetryTimes >= 3) {
                    onDeviceConnectError();
                }
            }
        });
    }

    /**
     * The timeout is queued before the connect call, and the global flag is set so that
     * isCurrentDeviceOtaEnable accepts the later connected state. A zero response does nothing
     * here; the transfer starts only from the state listener.
     */
    private void connectDevice(BluetoothDevice discoveredDevice) {
        //明确一个前提，连接成功后，connect device state 收到CONNECTED状态才说明设备真的连接成功
        mHandler.sendEmptyMessageDelayed(OTA_UPGRADE_CONNECT_OVERTIME_EVENT, OTA_UPGRADE_CONNECT_DEVICE_TIME);
        SdkStateMonitor.getInstance().setOta(true);
        mDeviceManager.connectSelectedDevice(discoveredDevice, new SensorProCallback<String>() {
            @Override
            public void onResponse(int errorCode, String s) {
                if (errorCode != 0) {
                    LogUtils.error(TAG, "[Update]:connect error");
                    // On a failed connect the pending timeout is removed, so no retry follows this
                    // error.
                    mHandler.removeMessages(OTA_UPGRADE_CONNECT_OVERTIME_EVENT);
                    SdkStateMonitor.getInstance().setOta(false);
                    if (otaUpgradeCallback != null) {
                        otaUpgradeCallback.onError(120009);
                    }
                }
            }
        });
    }

    /**
     * Clears the global flag and reports 120005 through the recorded callback when one exists.
     */
    private void onDeviceConnectError() {
        LogUtils.error(TAG, "[Update]:onDeviceConnectError() device connect error");
        SdkStateMonitor.getInstance().setOta(false);
        if (otaUpgradeCallback != null) {
            otaUpgradeCallback.onError(120005);
        }
    }

    /**
     * When the recorded device reports connected, the listener cancels the timeout, resets the
     * retries and starts the transfer with a callback built from the current field values.
     */
    private void registerUpdateObserver() {
        otaService.registerOtaListener(new SensorProDeviceStateCallback() {
            @Override
            public void onResponse(int state, SensorProDeviceInfo sensorProDeviceInfo) {
                LogUtils.info(TAG, "[Update]: receive ota device state " + sensorProDeviceInfo.getDeviceConnectState());
                if (isCurrentDeviceOtaEnable(sensorProDeviceInfo)) {
                    mHandler.removeMessages(OTA_UPGRADE_CONNECT_OVERTIME_EVENT);
                    connectRetryTimes = 0;
                    LogUtils.info(TAG, "[Update]: begin ota  ");
                    OtaCallbackBuilder callbackBuilder = new OtaCallbackBuilder(mDeviceManager, currentUpdateDevice, otaBluetoothDevice, otaUpgradeCallback);
                    otaService.beginOtaUpgrade(otaPath, callbackBuilder.buildOtaCallback());
                }
            }
        });
    }

    /**
     * Returns false when no target is recorded; otherwise each recorded target must match the
     * reported identifier case-insensitively. For example, a recorded "AA:BB" accepts a report
     * from "aa:bb". The state must also be 2 while the global flag is set.
     */
    private boolean isCurrentDeviceOtaEnable(SensorProDeviceInfo sensorProDeviceInfo) {
        if (currentUpdateDevice == null && this.otaBluetoothDevice == null) {
            return false;
        }
        //仅判断当前升级的设备，其他设备的不管
        if (currentUpdateDevice != null && !currentUpdateDevice.getDeviceIdentify().equalsIgnoreCase(sensorProDeviceInfo.getDeviceIdentify())) {
            return false;
        }
        if (this.otaBluetoothDevice != null && !this.otaBluetoothDevice.getAddress().equalsIgnoreCase(sensorProDeviceInfo.getDeviceIdentify())) {
            return false;
        }
        // 2 表示设备已连接
        return sensorProDeviceInfo.getDeviceConnectState() == 2 && SdkStateMonitor.getInstance().isOta();
    }

    /**
     * Copies the target fields when the transfer starts, so a later begin that rewrites the
     * manager's fields does not change which device this transfer disconnects.
     */
    private static class OtaCallbackBuilder {
        private DeviceManagerService mDeviceManager = null;
        private SensorProDeviceInfo currentUpdateDevice = null;
        private BluetoothDevice otaBluetoothDevice = null;

        private OtaUpgradeCallback otaUpgradeCallback = null;

        OtaCallbackBuilder(DeviceManagerService deviceManagerService, SensorProDeviceInfo device, BluetoothDevice otaBtDevice, OtaUpgradeCallback callback) {
            this.mDeviceManager = deviceManagerService;
            this.currentUpdateDevice = device;
            this.otaBluetoothDevice = otaBtDevice;
            this.otaUpgradeCallback = callback;
        }

        OtaUpgradeCallback buildOtaCallback() {
            return new OtaUpgradeCallback() {
                @Override
                public void onProgress(ReceivePackageInfo packageInfo) {
                    if (otaUpgradeCallback != null) {
                        otaUpgradeCallback.onProgress(packageInfo);
                    }
                }

                // Clears the flag and informs the caller first, then disconnects every recorded
                // target; disconnect exceptions are only logged, so they cannot undo the success
                // already reported.
                @Override
                public void onSuccess() {
                    LogUtils.info(TAG, "[Update]: ota success ");
                    SdkStateMonitor.getInstance().setOta(false);
                    if (otaUpgradeCallback != null) {
                        otaUpgradeCallback.onSuccess();
                    }
                    //断开连接
                    try {
                        if (currentUpdateDevice != null) {
                            mDeviceManager.disConnect(currentUpdateDevice);
                        }
                        if (otaBluetoothDevice != null) {
                            mDeviceManager.disConnect(new SensorProDeviceInfo(otaBluetoothDevice));
                        }
                    } catch (Exception e) {
                        LogUtils.info(TAG, "exception: " + e.getMessage());
                    }
                }

                @Override
                public void onError(int errorCode) {
                    LogUtils.info(TAG, "[Update]: ota error " + errorCode);
                    SdkStateMonitor.getInstance().setOta(false);
                    if (otaUpgradeCallback != null) {
                        otaUpgradeCallback.onError(errorCode);
                    }
                    //断开连接
                    try {
                        if (currentUpdateDevice != null) {
                            mDeviceManager.disConnect(currentUpdateDevice);
                        }
                        if (otaBluetoothDevice != null) {
                            mDeviceManager.disConnect(new SensorProDeviceInfo(otaBluetoothDevice));
                        }
                    } catch (Exception e) {
                        LogUtils.info(TAG, "exception: " + e.getMessage());
                    }
                }
            };
        }
    }

    /**
     * Runs timeout messages on the shared SDK thread's looper, the same thread the constructor
     * took from ThreadManager.
     */
    private class UpgradeHandler extends Handler {
        UpgradeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == OTA_UPGRADE_CONNECT_OVERTIME_EVENT) {
                // Below 3 the count is raised and connectDevice queues a fresh 30 s timeout, so
                // retries chain until a connect is reported or the count reaches 3.
                if (connectRetryTimes < 3) {
                    connectRetryTimes++;
                    connectDevice(otaBluetoothDevice);
                    LogUtils.info(TAG, "[Update]: ota retry, times=" + connectRetryTimes);
                } else {
                    //超时断开
                    connectRetryTimes = 0;
                    // The flag check skips the report when success or an error has already cleared
                    // it.
                    if (SdkStateMonitor.getInstance().isOta()) {
                        onDeviceConnectError();
                    }
                    //断开连接
                    try {
                        // Both possible targets are disconnected; exceptions are logged so the
                        // handler keeps running.
                        if (currentUpdateDevice != null) {
                            mDeviceManager.disConnect(currentUpdateDevice);
                        }
                        if (otaBluetoothDevice != null) {
                            mDeviceManager.disConnect(new SensorProDeviceInfo(otaBluetoothDevice));
                        }
                    } catch (Exception e) {
                        LogUtils.info(TAG, "exception: " + e.getMessage());
                    }
                }
            }
        }
    }
}

/*
 * Shared entry point for Bluetooth work: it runs timed LE scans and keeps one
 * BTDeviceSendCommandUtil per device address. A scan collects devices, deduplicated by address,
 * and ends after ten seconds or on cancel. stopScan decides which end happened first, so only one
 * kind of end event goes out per scan. Links are made on first use and reused after that, and each
 * gets the state callback registered at that moment. registerBTDeviceStateCallBack must therefore
 * run before the first link is made. Map and scan-list access happens under this object's lock,
 * while sending, connecting and disconnecting through a link run outside it.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr.btsdkapi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hiresearch.sensorprosdk.SensorApplication;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btcommon.BLEScanCallback;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.callback.IBTDeviceDiscoverCallback;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.callback.IBTDeviceStateCallback;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.BTDeviceCommand;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btmanager.BTDeviceSendCommandUtil;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The Bluetooth layer under HWDeviceMgr: LE scan, and one GATT link per device address. */
public class BTSDKApi {
    private static final String TAG = "BTSDKApi";

    /** How long one LE scan runs. */
    private static final int SCAN_TIME_MILLIS = 10000;

    private static final BTSDKApi INSTANCE = new BTSDKApi();

    /**
     * Handler on the main looper, so the scan timeout runs on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Map<String, BTDeviceSendCommandUtil> mDevices = new HashMap<>();

    /**
     * Devices found by the current scan; cleared when a new scan starts.
     */
    private final List<BluetoothDevice> mScanResult = new ArrayList<>();

    private IBTDeviceStateCallback mStateCallback;

    private BLEScanCallback mScanCallback;

    private IBTDeviceDiscoverCallback mDiscoverCallback;

    private Runnable mScanTimeout;

    private DeviceInfo mCurrentDevice;

    /**
     * Set by setActiveDevice; removeDeviceList blanks it when that device is removed.
     */
    private String mActiveIdentify = "";

    public static BTSDKApi getBTSDKAPiInstance() {
        return INSTANCE;
    }

    public void registerBTDeviceStateCallBack(IBTDeviceStateCallback callback) {
        mStateCallback = callback;
    }

    /**
     * Scans for LE devices. btType is the device kind being looked for: 1 classic, 2 LE, 3 both;
     * the scan itself is LE, and "both" reports the end of the scan once for each kind.
     */
    public synchronized void startScanDevices(int btType, final IBTDeviceDiscoverCallback callback) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            callback.onFailure(120004, "bluetooth is closed");
            return;
        }
        mScanResult.clear();
        mDiscoverCallback = callback;
        mScanCallback = new BLEScanCallback(new IBTDeviceDiscoverCallback() {
            @Override
            public void onDeviceDiscovered(BluetoothDevice device) {
                synchronized (BTSDKApi.this) {
                    for (BluetoothDevice known : mScanResult) {
                        if (known.getAddress().equals(device.getAddress())) {
                            return;
                        }
                    }
                    mScanResult.add(device);
                }
                callback.onDeviceDiscovered(device);
            }

            @Override
            public void onDeviceDiscoveryFinished() {
                callback.onDeviceDiscoveryFinished();
            }

            @Override
            public void onDeviceDiscoveryCanceled() {
                callback.onDeviceDiscoveryCanceled();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }
        });
        // btType 3 counts as both kinds, so the timeout reports the finish twice; any other value
        // reports it once.
        final int finishCount = btType == 3 ? 2 : 1;
        mScanTimeout = new Runnable() {
            @Override
            public void run() {
                // stopScan returns false when a cancel already ended this scan, so a late timeout
                // reports nothing.
                if (stopScan(adapter)) {
                    for (int i = 0; i < finishCount; i++) {
                        callback.onDeviceDiscoveryFinished();
                    }
                }
            }
        };
        // On a refused start the scan callback is cleared so stopScan sees no scan running, and
        // the timeout is not posted.
        if (!adapter.startLeScan(mScanCallback)) {
            mScanCallback = null;
            callback.onFailure(120003, "start scan failed");
            return;
        }
        mHandler.postDelayed(mScanTimeout, SCAN_TIME_MILLIS);
    }

    public void cancelBTDeviceDiscovery() {
        // Read before stopScan, which clears mDiscoverCallback.
        IBTDeviceDiscoverCallback callback = mDiscoverCallback;
        if (stopScan(BluetoothAdapter.getDefaultAdapter()) && callback != null) {
            callback.onDeviceDiscoveryCanceled();
        }
    }

    private synchronized boolean stopScan(BluetoothAdapter adapter) {
        if (mScanCallback == null) {
            return false;
        }
        // Removing the pending timeout keeps it from firing after the scan has ended.
        mHandler.removeCallbacks(mScanTimeout);
        if (adapter != null) {
            adapter.stopLeScan(mScanCallback);
        }
        mScanCallback = null;
        mDiscoverCallback = null;
        return true;
    }

    public synchronized List<BluetoothDevice> getBTDeviceList() {
        // Returns a copy, so callers can iterate while a scan keeps adding devices.
        return new ArrayList<>(mScanResult);
    }

    /** The link to the device, made when there is none yet. */
    public synchronized BTDeviceSendCommandUtil getBTDeviceInstance(int btType, BluetoothDevice device) {
        // btType counts only when the link is created; later calls return the existing link with
        // its first type.
        BTDeviceSendCommandUtil util = mDevices.get(device.getAddress());
        if (util == null) {
            util = new BTDeviceSendCommandUtil(SensorApplication.getContext(), btType, device, mStateCallback);
            mDevices.put(device.getAddress(), util);
        }
        return util;
    }

    public void connectSelectedDevice(BluetoothDevice device) {
        LogUtils.info(TAG, "connect " + device.getAddress());
        // A link created here gets btType 2.
        getBTDeviceInstance(2, device).connect();
    }

    public void sendBTDeviceData(BTDeviceCommand command) {
        BTDeviceSendCommandUtil util;
        // Lookup happens under the lock and the send outside it. A command with no identify or no
        // link is logged and dropped.
        synchronized (this) {
            util = command.getIdentify() == null ? null : mDevices.get(command.getIdentify());
        }
        if (util == null) {
            LogUtils.warn(TAG, "no link for " + command.getIdentify());
            return;
        }
        util.sendBTDeviceData(command);
    }

    public void disconnectBTDevice(String identify) {
        BTDeviceSendCommandUtil util;
        synchronized (this) {
            util = mDevices.get(identify);
        }
        if (util != null) {
            // The link stays in the map, so a later connect reuses it.
            util.disconnect();
        }
    }

    public void removeDeviceList(List<DeviceInfo> deviceInfos) {
        for (DeviceInfo deviceInfo : deviceInfos) {
            BTDeviceSendCommandUtil util;
            synchronized (this) {
                // Removed from the map before disconnecting, so getBTDeviceInstance creates a new
                // link next time.
                util = mDevices.remove(deviceInfo.getDeviceIdentify());
            }
            if (util != null) {
                util.disconnect();
            }
            // The active id is matched ignoring case.
            if (mActiveIdentify.equalsIgnoreCase(deviceInfo.getDeviceIdentify())) {
                mActiveIdentify = "";
            }
        }
    }

    public void setActiveDevice(String identify) {
        mActiveIdentify = identify;
    }

    public void setCurrentDevice(DeviceInfo deviceInfo) {
        mCurrentDevice = deviceInfo;
    }

    public void setAddedDeviceSuccess(String identify) {
        LogUtils.info(TAG, "device added: " + identify);
    }

    /** A failed handshake ends the link. */
    public void setDMSHandshakeFail(DeviceInfo deviceInfo) {
        BTDeviceSendCommandUtil util;
        synchronized (this) {
            util = mDevices.get(deviceInfo.getDeviceIdentify());
        }
        if (util != null) {
            // Fails the link with code 120003, which reports state 4; an unknown device is
            // ignored.
            util.deviceConnectFail(deviceInfo, 120003);
        }
    }
}

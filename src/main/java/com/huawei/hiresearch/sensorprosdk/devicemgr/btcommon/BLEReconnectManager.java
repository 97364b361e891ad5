/*
 * startReconnect posts a runnable to the main looper that asks HWDeviceMgr to connect the device
 * and reposts itself every INTERVAL_MILLIS; stopReconnect drops every pending post and zeroes the
 * count. mLeft is the only state, and it also marks whether a run is pending.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr.btcommon;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hiresearch.sensorprosdk.devicemgr.HWDeviceMgr;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

/** Reconnects a dropped LE device: one connect attempt every interval, up to a count. */
public class BLEReconnectManager {
    private static final String TAG = "BLEReconnectManager";

    private static final int INTERVAL_MILLIS = 5000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int mLeft;

    /** A reconnect already under way keeps its count. */
    public void startReconnect(final DeviceInfo deviceInfo, int count) {
        // A positive mLeft means a run is scheduled, so a second call is ignored rather than
        // starting a parallel loop.
        if (mLeft > 0) {
            return;
        }
        mLeft = count;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // Post-decrement: count 3 gives runs at 3, 2 and 1, which are three connects, and
                // the fourth run sees 0 and stops; a missing or disabled adapter also ends it, and
                // mLeft is reset to 0 from -1 so a later start works.
                if (mLeft-- <= 0 || adapter == null || !adapter.isEnabled()) {
                    mLeft = 0;
                    return;
                }
                LogUtils.info(TAG, "reconnect " + deviceInfo.getDeviceIdentify() + ", left " + mLeft);
                HWDeviceMgr.getInstance().connectSelectedDevice(adapter.getRemoteDevice(deviceInfo.getDeviceIdentify()));
                mHandler.postDelayed(this, INTERVAL_MILLIS);
            }
        });
    }

    public void stopReconnect() {
        // null removes all of this handler's callbacks and messages, including the queued
        // runnable.
        mHandler.removeCallbacksAndMessages(null);
        mLeft = 0;
    }
}

package com.huawei.hiresearch.sensorprosdk.common.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * BT switch state utils
 * 蓝牙开关状态
 */
public class BTSwitchUtils {
    /**
     * Cached after the first successful lookup. While no adapter exists, every call repeats
     * getDefaultAdapter.
     */
    private static BluetoothAdapter mAdapter;

    /**
     * registerReceiver
     *
     * @param context  context
     * @param receiver receiver
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        // register Bluetooth state change receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Only ACTION_STATE_CHANGED broadcasts reach the receiver; release it through
        // unRegisterReceiver with the same context.
        context.registerReceiver(receiver, filter);
    }

    /**
     * unRegisterReceiver
     *
     * @param context  context
     * @param receiver receiver
     */
    public static void unRegisterReceiver(Context context, BroadcastReceiver receiver) {
        // release Bluetooth state change receiver
        context.unregisterReceiver(receiver);
    }

    /**
     * get BT switch state
     * 获取蓝牙开关状态
     *
     * @return int BT state
     */
    public static int getBTSwitchState() {
        int btSwitchState;
        if (mAdapter == null) {
            mAdapter = BluetoothAdapter.getDefaultAdapter();
            // no Bluetooth adapter on this device: report as off
            if (mAdapter == null) {
                btSwitchState = 1;
            } else {
                btSwitchState = covertBTSwitchState(mAdapter.getState());
            }
        } else {
            btSwitchState = covertBTSwitchState(mAdapter.getState());
        }
        return btSwitchState;
    }

    /**
     * covertBTSwitchState
     * SDK state codes: 0 error, 1 off, 2 turning off, 3 on, 4 turning on
     *
     * @param originState originState
     * @return int state
     */
    public static int covertBTSwitchState(int originState) {
        // Starts as 0, so any state other than the four listed maps to the error code.
        int state = 0;
        switch (originState) {
            case BluetoothAdapter.STATE_ON:
                state = 3;
                break;
            case BluetoothAdapter.STATE_OFF:
                state = 1;
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                state = 2;
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                state = 4;
                break;
            default:
                return state;
        }
        return state;
    }
}

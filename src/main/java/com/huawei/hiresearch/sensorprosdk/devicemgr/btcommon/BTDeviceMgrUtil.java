/*
 * A singleton with a device-type lookup and bond-state monitoring;
 * registerBTDeviceBondStateCallBack attaches a receiver to the application context that forwards
 * each device whose bond becomes none to the callback by address.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr.btcommon;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.hiresearch.sensorprosdk.SensorApplication;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.callback.IBTDeviceBondStateCallback;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.ProductType;

public class BTDeviceMgrUtil {
    private static final BTDeviceMgrUtil INSTANCE = new BTDeviceMgrUtil();

    public static BTDeviceMgrUtil getBTDeviceMgrUtilInstance() {
        return INSTANCE;
    }

    /** No device name implies a product type: the type comes from the product-info handshake. */
    public int getDeviceTypeByName(String name) {
        // Returns the unknown product type for every input, null included.
        return ProductType.HUAWEI_UNKNOWN;
    }

    /** Reports each device whose bond is removed. */
    public void registerBTDeviceBondStateCallBack(final IBTDeviceBondStateCallback callback) {
        Context context = SensorApplication.getContext();
        // Without an application context nothing is registered and the callback never fires; the
        // method returns silently.
        if (context == null) {
            return;
        }
        // Each call registers a new receiver and keeps no reference to it, so two calls report
        // every bond removal twice.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The state defaults to -1 when absent, which never equals BOND_NONE, so intents
                // without a state or device are ignored.
                if (device != null && intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1) == BluetoothDevice.BOND_NONE) {
                    callback.onBTDeviceBondNone(device.getAddress());
                }
            }
        }, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }
}

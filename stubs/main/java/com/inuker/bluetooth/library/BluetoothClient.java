// Replaces BluetoothKit's BluetoothClient: tells listeners when Bluetooth turns on or off (BluetoothAdapter.ACTION_STATE_CHANGED)
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Only the Bluetooth on/off listeners are here; the library's client also scans for devices,
 * connects, and reads and writes characteristics.
 */
public class BluetoothClient {
    private final Context context;
    private final List<BluetoothStateListener> listeners = new CopyOnWriteArrayList<>();
    private BroadcastReceiver receiver;

    public BluetoothClient(Context context) { this.context = context.getApplicationContext(); }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        listeners.add(listener);
        if (receiver != null) return;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state != BluetoothAdapter.STATE_ON && state != BluetoothAdapter.STATE_OFF) return;
                for (BluetoothStateListener l : listeners) l.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) { listeners.remove(listener); }
}

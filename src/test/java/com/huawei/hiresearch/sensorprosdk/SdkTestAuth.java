package com.huawei.hiresearch.sensorprosdk;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.huawei.hiresearch.sensorprosdk.utils.AuthValidUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Tests begin behind the licence check: only test code puts the SDK into the authorised state. */
public final class SdkTestAuth {
    private SdkTestAuth() {
    }

    /** The device jobs' start: permissions granted, Bluetooth on, the SDK set up as the app does, then authorised. */
    public static void ready() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, BLUETOOTH_SCAN, BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SensorProManager.init(app, "");
        authorise();
    }

    public static void authorise() throws ReflectiveOperationException {
        for (String state : new String[] {"sAuthValid", "sJoinHiResearch"}) {
            Field field = AuthValidUtils.class.getDeclaredField(state);
            field.setAccessible(true);
            field.setBoolean(null, true);
        }
    }
}

/*
 * Runs checks in a fixed order before Bluetooth is used: adapter present, something able to handle
 * the enable request, location mode on, and adapter enabled. checkBluetooth returns true only when
 * every check passes and Bluetooth is already on. Otherwise it shows a dialog, opens the location
 * prompt or launches the enable request, and returns false, so the caller has to check again once
 * the user has acted. goToGpsSetting falls back to the general settings screen when the location
 * settings screen cannot be started.
 */
package com.zenvolix.jingge.tools

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.module.home.GpsEnableDialogFragment
import com.jstudio.jkit.ToastKit
import com.jstudio.jkit.isAccessible

fun isBluetoothSupported(): Boolean {
    return BluetoothAdapter.getDefaultAdapter() != null
}

fun isBluetoothTurnOn(): Boolean {
    val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter() ?: return false
    return bluetoothAdapter.isEnabled
}

fun checkBluetooth(activity: CommonActivity, turnOnBleResult: ActivityResultLauncher<Intent>): Boolean {
    if (!isBluetoothSupported()) {
        // The dialog cannot be cancelled, and its negative action finishes the activity.
        newAlertDialog(activity, R.string.no_ble_function, negative = { activity.finish() }, positiveText = R.string.i_know)
            .setCancelable(false)
        return false
    }
    val turnOnBleIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
    if (!turnOnBleIntent.isAccessible(activity)) {
        newAlertDialog(activity, R.string.unable_to_connect_without_bt, negative = { activity.finish() }, positiveText = R.string.i_know)
            .setCancelable(false)
        return false
    }
    if (!isGpsOpen(activity)) {
        GpsEnableDialogFragment.show(activity.supportFragmentManager, null) {
            if (!activity.goToGpsSetting()) ToastKit.show(R.string.navigate_to_sys_setting_failed)
        }
        return false
    }
    if (isBluetoothTurnOn()) {
        return true
    } else {
        // The user's answer comes back through turnOnBleResult, so this path still returns false.
        turnOnBleResult.launch(turnOnBleIntent)
    }
    return false
}

fun isGpsOpen(context: Context): Boolean {
    // getInt without a default value throws SettingNotFoundException if the setting is missing.
    val mode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
    return mode != Settings.Secure.LOCATION_MODE_OFF
}


fun Activity.goToGpsSetting(): Boolean {
    return try {
        startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0)
        true
    } catch (ignore: Exception) {
        //just in case
        try {
            startActivityForResult(Intent("android.settings.SETTINGS"), 0)
            true
        } catch (ignore: Exception) {
            false
        }
    }
}

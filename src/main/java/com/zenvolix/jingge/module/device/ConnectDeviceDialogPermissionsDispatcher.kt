/*
 * Extension functions that gate three `ConnectDeviceDialog` actions on runtime permissions. Each
 * `...WithPermissionCheck` runs its action at once if every listed permission is held. Otherwise
 * it calls `requestPermissions` on the dialog with its own request code (2, 3 or 4). The dialog
 * must forward its permission result to `onRequestPermissionsResult` here. That function maps the
 * code back to the action, or on denial to one of two callbacks.
 */
@file:JvmName("ConnectDeviceDialogPermissionsDispatcher")

package com.zenvolix.jingge.module.device

import permissions.dispatcher.PermissionUtils

/**
 * Code 2 links `PERMISSION_SCANFORS` between the check and the result handler, so both must change
 * together.
 */
private const val REQUEST_SCANFORS = 2

private val PERMISSION_SCANFORS = arrayOf(
    android.Manifest.permission.BLUETOOTH_SCAN,
    android.Manifest.permission.BLUETOOTH_CONNECT,
    android.Manifest.permission.BLUETOOTH_ADVERTISE,
)


fun ConnectDeviceDialog.scanForSWithPermissionCheck() {
    // This is true only if all three permissions are granted. If one is missing, the whole set is
    // requested again.
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_SCANFORS)) {
        return scanForS()
    }
    // The request goes through the dialog, not the activity, so the result arrives in the dialog's
    // own result callback.
    requestPermissions(PERMISSION_SCANFORS, REQUEST_SCANFORS)
}


private const val REQUEST_SCANFORSAFTERBLUETOOTHENABLE = 3

private val PERMISSION_SCANFORSAFTERBLUETOOTHENABLE = arrayOf(android.Manifest.permission.BLUETOOTH_CONNECT)


fun ConnectDeviceDialog.scanForSAfterBluetoothEnableWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_SCANFORSAFTERBLUETOOTHENABLE)) {
        return scanForSAfterBluetoothEnable()
    }
    requestPermissions(PERMISSION_SCANFORSAFTERBLUETOOTHENABLE, REQUEST_SCANFORSAFTERBLUETOOTHENABLE)
}


private const val REQUEST_STARTTOSCANDEVICE = 4

private val PERMISSION_STARTTOSCANDEVICE = arrayOf(
    android.Manifest.permission.ACCESS_FINE_LOCATION,
    android.Manifest.permission.ACCESS_COARSE_LOCATION,
)


fun ConnectDeviceDialog.startToScanDeviceWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_STARTTOSCANDEVICE)) {
        return startToScanDevice()
    }
    requestPermissions(PERMISSION_STARTTOSCANDEVICE, REQUEST_STARTTOSCANDEVICE)
}



/**
 * A request code other than 2, 3 or 4 falls through the `when` and is ignored.
 */
fun ConnectDeviceDialog.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SCANFORS -> {
            // This passes only if every entry in `grantResults` is granted, so a partial grant
            // counts as a denial.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                scanForS()
            } else {
                // After a denial, a false rationale flag means the system will no longer prompt.
                // That path calls `onShowBluetoothRationale`, and a plain denial calls
                // `onDenyGrantBluetoothPermission`.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SCANFORS)) {
                    onShowBluetoothRationale()
                } else {
                    onDenyGrantBluetoothPermission()
                }
            }
        }
        REQUEST_SCANFORSAFTERBLUETOOTHENABLE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                scanForSAfterBluetoothEnable()
            } else {
                // Same split for code 3: the no-prompt case calls
                // `onNeverAskBluetoothConnectPermission`, and a plain denial calls
                // `onDenyBluetoothConnectPermission`.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SCANFORSAFTERBLUETOOTHENABLE)) {
                    onNeverAskBluetoothConnectPermission()
                } else {
                    onDenyBluetoothConnectPermission()
                }
            }
        }
        REQUEST_STARTTOSCANDEVICE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                startToScanDevice()
            } else {
                // For the location request, the no-prompt case calls `onShowRationale` and a plain
                // denial calls `onDenyGrantLocationPermission`.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STARTTOSCANDEVICE)) {
                    onShowRationale()
                } else {
                    onDenyGrantLocationPermission()
                }
            }
        }
    }
}

/*
 * Gates `selectPhoto` on `AddHeightDataActivity` behind the camera permission. It runs
 * `selectPhoto` directly if the permission is held, or else requests it with code 0. The activity
 * must forward its permission result to the handler below.
 */
@file:JvmName("AddHeightDataActivityPermissionsDispatcher")

package com.zenvolix.jingge.module.height

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_SELECTPHOTO = 0

private val PERMISSION_SELECTPHOTO = arrayOf(android.Manifest.permission.CAMERA)


fun AddHeightDataActivity.selectPhotoWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SELECTPHOTO)) {
        return selectPhoto()
    }
    // `ActivityCompat` delivers the result to this activity's `onRequestPermissionsResult`, which
    // has to call the extension.
    ActivityCompat.requestPermissions(this, PERMISSION_SELECTPHOTO, REQUEST_SELECTPHOTO)
}



fun AddHeightDataActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SELECTPHOTO -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                selectPhoto()
            } else {
                // A false rationale flag after denial routes to `onCameraPermissionNeverAskAgain`.
                // Otherwise `onCameraPermissionDenied` runs.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SELECTPHOTO)) {
                    onCameraPermissionNeverAskAgain()
                } else {
                    onCameraPermissionDenied()
                }
            }
        }
    }
}

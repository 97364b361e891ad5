/*
 * Runs the activity's selectPhoto only when the camera permission is already held; otherwise it
 * asks for it under a private request code. The activity must forward its permission results to
 * onRequestPermissionsResult, which matches that code and either runs selectPhoto or reports a
 * denial.
 */
package com.zenvolix.jingge.module.weight

import android.Manifest
import android.app.Activity
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_SELECTPHOTO = 1

private val PERMISSION_SELECTPHOTO = arrayOf(Manifest.permission.CAMERA)


fun AddWeightDataActivity.selectPhotoWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SELECTPHOTO)) {
        selectPhoto()
    } else {
        ActivityCompat.requestPermissions(this as Activity, PERMISSION_SELECTPHOTO, REQUEST_SELECTPHOTO)
    }
}


fun AddWeightDataActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SELECTPHOTO -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                selectPhoto()
            } else {
                // After a denial, a false rationale flag means the system will not ask again, so
                // the never-ask-again handler runs instead of the plain denied one.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SELECTPHOTO)) {
                    onCameraPermissionNeverAskAgain()
                } else {
                    onCameraPermissionDenied()
                }
            }
        }
    }
}

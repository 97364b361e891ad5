/*
 * Puts camera setup for ScanQRActivity behind the CAMERA permission. If the permission is already
 * held, the check calls initScanView at once; otherwise it asks the system with request code 6.
 * The answer then either starts the scanner or sends a denial to the activity's settings dialog or
 * its denied toast.
 */
@file:JvmName("ScanQRActivityPermissionsDispatcher")

package com.zenvolix.jingge.module.qrscan

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_INITSCANVIEW = 6

private val PERMISSION_INITSCANVIEW = arrayOf(Manifest.permission.CAMERA)

/**
 * 申请摄像头权限
 */
fun ScanQRActivity.initScanViewWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_INITSCANVIEW)) {
        initScanView()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_INITSCANVIEW, REQUEST_INITSCANVIEW)
    }
}

fun ScanQRActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_INITSCANVIEW -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                initScanView()
            } else {
                // When the system would show no rationale, the dialog offering the app settings
                // page is shown. Otherwise the screen toasts and closes.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_INITSCANVIEW)) {
                    onShowRationale()
                } else {
                    onCameraPermissionDenied()
                }
            }
        }
    }
}

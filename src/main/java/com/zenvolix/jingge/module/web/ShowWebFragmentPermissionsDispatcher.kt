/*
 * Gates openFileChooser behind the camera and storage permissions: it opens the picker at once if
 * both are held, otherwise requests them, and the result handler opens it only on a full grant.
 */
@file:JvmName("ShowWebFragmentPermissionsDispatcher")

package com.zenvolix.jingge.module.web

import android.Manifest
import permissions.dispatcher.PermissionUtils

fun ShowWebFragment.openFileChooserWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_OPENFILECHOOSER)) {
        openFileChooser()
    } else {
        requestPermissions(PERMISSION_OPENFILECHOOSER, REQUEST_OPENFILECHOOSER)
    }
}

private const val REQUEST_OPENFILECHOOSER = 7

private val PERMISSION_OPENFILECHOOSER = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun ShowWebFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_OPENFILECHOOSER -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                openFileChooser()
            } else {
                // When no rationale should be shown, onShowRationale offers the settings page;
                // otherwise onPermissionDenied shows a toast.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_OPENFILECHOOSER)) {
                    onShowRationale()
                } else {
                    onPermissionDenied()
                }
            }
        }
    }
}

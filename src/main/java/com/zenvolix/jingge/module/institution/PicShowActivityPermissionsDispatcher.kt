/*
 * Puts saveBitmap behind the WRITE_EXTERNAL_STORAGE runtime permission. It saves at once when the
 * permission is held, and otherwise stores the pending save and asks the system. The activity
 * forwards the answer here, which runs the pending save or reports the denial and then clears it.
 */
@file:JvmName("PicShowActivityPermissionsDispatcher")

package com.zenvolix.jingge.module.institution

import android.graphics.Bitmap
import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_SAVEBITMAP = 5

internal val PERMISSION_SAVEBITMAP: Array<String> = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")

/**
 * Top-level, so one pending save is shared by all PicShowActivity instances and holds the bitmap
 * until the answer arrives.
 */
private var PENDING_SAVEBITMAP: GrantableRequest? = null

fun PicShowActivity.saveBitmapWithPermissionCheck(bitmap: Bitmap) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SAVEBITMAP)) {
        saveBitmap(bitmap)
    } else {
        PENDING_SAVEBITMAP = PicShowActivitySaveBitmapPermissionRequest(this, bitmap)
        ActivityCompat.requestPermissions(this, PERMISSION_SAVEBITMAP, REQUEST_SAVEBITMAP)
    }
}

fun PicShowActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SAVEBITMAP -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_SAVEBITMAP?.grant()
            } else {
                // No rationale after a refusal means the user chose not to be asked again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SAVEBITMAP)) {
                    onNeverAskSaveBitmap()
                } else {
                    onDeniedSaveBitmap()
                }
            }
            // Cleared whatever the answer, so a later result cannot rerun an old save.
            PENDING_SAVEBITMAP = null
        }
        else -> {
        }
    }
}

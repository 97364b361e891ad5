/*
 * Holds a save that waits for the storage permission. It keeps the bitmap but only a weak
 * reference to the activity, and each action does nothing once the activity is gone.
 */
package com.zenvolix.jingge.module.institution

import android.graphics.Bitmap
import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

internal class PicShowActivitySaveBitmapPermissionRequest(target: PicShowActivity, private val bitmap: Bitmap) : GrantableRequest {
    private val weakTarget: WeakReference<PicShowActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        // Uses 5, the same code as REQUEST_SAVEBITMAP, so the answer returns to the dispatcher.
        ActivityCompat.requestPermissions(target, PERMISSION_SAVEBITMAP, 5)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onDeniedSaveBitmap()
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.saveBitmap(bitmap)
    }
}

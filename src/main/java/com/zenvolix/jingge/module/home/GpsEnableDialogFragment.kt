/*
 * Shows a frameless dialog that cannot be cancelled, with two buttons (`cancel` and `toOpen`).
 * Each button runs an optional callback and then dismisses the dialog. The companion `show` builds
 * the instance, applies the style, stores the callbacks in fields and shows it. An instance built
 * any other way has null callbacks, so its buttons only dismiss.
 */
package com.zenvolix.jingge.module.home

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonDialogFragment

class GpsEnableDialogFragment : CommonDialogFragment() {

    private var onCancel: (() -> Unit)? = null
    private var onConfirm: (() -> Unit)? = null

    override fun setViewLayout(): Int = R.layout.dialog_fragment_gps_enable

    override fun initialize() {
        // Turning off cancellation means back presses and outside touches are ignored, so one of
        // the two buttons is the only way to close the dialog.
        setCancelable(false)
    }

    override fun bindEvent() {

        view?.findViewById<View>(R.id.cancel)?.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
        view?.findViewById<View>(R.id.toOpen)?.setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }

    }

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            onCancel: (() -> Unit)? = null,
            onConfirm: (() -> Unit)? = null
        ) {
            GpsEnableDialogFragment().let {
                // The style is set before `show` so the dialog is created with this frameless
                // theme.
                it.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentTheme)
                it.onCancel = onCancel
                it.onConfirm = onConfirm
                it.show(fragmentManager, null)
            }
        }

    }
}

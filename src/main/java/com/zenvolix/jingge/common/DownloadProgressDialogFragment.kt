/*
 * Shows a non-cancelable dialog with a progress bar and a percentage label. The bar's maximum
 * comes from the "arg1" integer argument. Callers push values through setProgress, and the dialog
 * closes itself once the maximum is reached.
 */
package com.zenvolix.jingge.common

import android.widget.TextView
import com.zenvolix.jingge.R
import com.jstudio.jkit.round
import com.liys.view.LineProView

class DownloadProgressDialogFragment : CommonDialogFragment() {

    /**
     * Read once, on first access. A missing arguments bundle or key gives 0.
     */
    private val progressMax by lazy {
        arguments?.getInt("arg1") ?: 0
    }

    override fun setViewLayout(): Int {
        return R.layout.dialog_fragment_download_progress
    }

    override fun initialize() {
        if (progressMax == 0) {
            dismiss()
        }
        requireView().findViewById<LineProView>(R.id.downloadProgress).maxProgress = progressMax
        isCancelable = false
    }

    fun setProgress(progress: Int) {
        requireView().findViewById<LineProView>(R.id.downloadProgress).progress = progress
        // The label shows progress as a percentage of the bar's maximum, then passes it to round
        // with 2. For example, 37 of 200 gives 18.5.
        requireView().findViewById<TextView>(R.id.progressValue).text =
            "${round(requireView().findViewById<LineProView>(R.id.downloadProgress).progress * 100.0 / requireView().findViewById<LineProView>(
                R.id.downloadProgress
            ).maxProgress, 2)}%"

        // This is an equality check, so the dialog closes only when progress equals progressMax
        // exactly.
        if (progress == progressMax) {
            dismiss()
        }
    }

}

/*
 * Shows a dialog announcing that today's target value was reached, with a continue button that
 * counts down once per second and dismisses the dialog at zero. The value and countdown travel in
 * the fragment arguments, and the end callback is set on the instance. Ending runs the callback
 * and closes the dialog, while continuing or the countdown only closes it.
 */
package com.zenvolix.jingge.module.video

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.rxLifeScope
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonDialogFragment
import com.zenvolix.jingge.tools.forString
import com.google.android.material.button.MaterialButton
import com.jstudio.jkit.UIKit
import kotlinx.coroutines.delay

class TargetAccomplishedDialog : CommonDialogFragment() {

    companion object {
        fun show(fragmentManager: FragmentManager, value: Int, countDown: Int, endBlock: () -> Unit) {
            TargetAccomplishedDialog().apply {
                arguments = bundleOf("arg1" to value, "arg2" to countDown)
                setStyle(STYLE_NO_FRAME, R.style.DialogFragmentTheme)
            }.also {
                it.endBlock = endBlock
            }.show(fragmentManager, null)
        }
    }

    var endBlock: (() -> Unit)? = null
    /**
     * Read lazily from the arguments; the value falls back to 0 and the countdown to 5 seconds
     * when they are missing.
     */
    private val targetValue: Int by lazy {
        arguments?.getInt("arg1", 0) ?: 0
    }
    private val countDownSecond: Int by lazy {
        arguments?.getInt("arg2", 5) ?: 5
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // Fixes the width at 360dp converted to pixels and keeps the window's current height.
            it.setLayout(UIKit.getDp(360f).toInt(), it.attributes.height)
        }
    }

    override fun initialize() {
        requireView().findViewById<TextView>(R.id.targetAccomplishedText).text = "今日鲸格值达标啦！"
        requireView().findViewById<TextView>(R.id.valueText).text = forString(R.string.jingge_accomplish_value).format(targetValue)
        requireView().findViewById<MaterialButton>(R.id.continueTraining).text =
                forString(R.string.timer_count_down).format(countDownSecond)
    }

    override fun bindEvent() {
        requireView().findViewById<View>(R.id.endTraining).setOnClickListener {
            endBlock?.invoke()
            dismiss()
        }
        // Continue closes the dialog without calling endBlock.
        requireView().findViewById<View>(R.id.continueTraining).setOnClickListener {
            dismiss()
        }
    }

    override fun doExtra() {
        // Example: with a countdown of 5, the button reads 5 from initialize and then 4, 3, 2, 1
        // and 0 at one-second steps, and the dialog is dismissed after the fifth step.
        var timer: Int = countDownSecond
        rxLifeScope.launch {
            for (x in 0 until countDownSecond) {
                delay(1000)
                timer -= 1
                requireView().findViewById<MaterialButton>(R.id.continueTraining).text =
                    forString(R.string.timer_count_down).format(timer)
                // With a countdown of 0 the loop never runs, so the dialog is not dismissed
                // automatically.
                if (timer == 0) {
                    dismiss()
                }
            }
        }
    }

    override fun setViewLayout() = R.layout.dialog_fragment_target_accomplished

}

/*
 * Shows a full-width dialog anchored to the bottom of the screen. It places an hour-and-minute
 * wheel picker inside its own layout and reports the chosen time through a callback. The static
 * show() creates the fragment, stores the callback and the optional start date, then shows it.
 * initialize() builds the picker from those fields, so they must be set before the view is
 * created. Only the confirm button pushes the wheel value to the callback.
 */
package com.zenvolix.jingge.common

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.zenvolix.jingge.R
import com.zenvolix.jingge.tools.forColor
import com.jstudio.jkit.ResKit
import java.util.Calendar
import java.util.Date

class TimePickerDialogFragment : CommonDialogFragment() {

    /**
     * Holds the current moment until show() passes a non-null Calendar; setDate preselects the
     * wheels from it.
     */
    private var defaultDate = Calendar.getInstance()
    private var onSelectedDate: ((Date) -> Unit)? = null

    override fun setViewLayout(): Int {
        return R.layout.dialog_fragment_picker
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setLayout(GlobalVar.obtain().screenWith, attributes.height)
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun initialize() {
        requireView().run {
            findViewById<TextView>(R.id.pickDateTimeTitle).setText(R.string.choose_time)
            // The six type flags stand for year, month, day, hour, minute and second, so only the
            // hour and minute wheels appear. With isDialog(false), setDecorView places the picker
            // inside pickerContainer rather than in a separate window.
            val pvTime = TimePickerBuilder(this@TimePickerDialogFragment.context) { date, v ->
                onSelectedDate?.invoke(date)
            }.setLayoutRes(R.layout.view_picker_view) {

            }.setType(booleanArrayOf(false, false, false, true, true, false))
                .setLabel("", "", "", "", "", "")
                .setContentTextSize(20)
                .setTitleSize(15)
                .setSubCalSize(15)
                .isCenterLabel(false)
                .setDecorView(findViewById<ViewGroup>(R.id.pickerContainer))
                .isDialog(false)
                .setDividerColor(ResKit.forAttrColor(supportActivity!!, R.attr.divider_1))
                .setOutSideColor(ResKit.forAttrColor(supportActivity!!, R.attr.windowBg_1))
                .setTextColorOut(forColor(R.color.gray))
                .setTextColorCenter(forColor(R.color.theme))
                .setOutSideCancelable(false)
                .setGravity(Gravity.CENTER)
                .setDate(defaultDate).build().apply {
                    show(false)
                    dialogContainerLayout.setOnClickListener {

                    }
                    setKeyBackCancelable(false)
                }
            findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
            // returnData makes the picker hand its current date to the builder's listener, which
            // calls onSelectedDate. It runs before dismiss, so the callback fires while the picker
            // still exists.
            findViewById<View>(R.id.confirm).setOnClickListener {
                pvTime.returnData()
                dismiss()
            }
        }
    }

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            defaultDate: Calendar? = null,
            onSelectedBlock: ((Date) -> Unit)? = null
        ) {
            // newInstance relies on the no-argument constructor. setStyle is applied before show
            // so the frameless theme is in effect when the dialog is built.
            TimePickerDialogFragment::class.java.newInstance().apply {
                setStyle(STYLE_NO_FRAME, R.style.DialogFragmentTheme)
                this.onSelectedDate = onSelectedBlock
                defaultDate?.run { this@apply.defaultDate = this }
            }.show(fragmentManager, null)
        }
    }
}

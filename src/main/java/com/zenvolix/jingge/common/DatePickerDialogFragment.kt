/*
 * Shows a date picker pinned to the bottom of the screen. show() makes the fragment, stores the
 * bounds, default date and callback, and adds it through the FragmentManager; initialize() then
 * builds the picker wheels inside the layout's pickerContainer. The chosen date reaches the caller
 * only when confirm is pressed.
 */
package com.zenvolix.jingge.common

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.jstudio.jkit.ResKit
import com.zenvolix.jingge.R
import com.zenvolix.jingge.tools.forColor
import java.util.Calendar
import java.util.Date

/**
 * The date counterpart of TimePickerDialogFragment: year, month and day wheels between minDate and maxDate.
 */
class DatePickerDialogFragment : CommonDialogFragment() {

    /**
     * The current moment, unless show() is given a non-null default date.
     */
    private var defaultDate = Calendar.getInstance()
    private var minDate: Calendar? = null
    private var maxDate: Calendar? = null
    private var onSelectedDate: ((Date) -> Unit)? = null

    override fun setViewLayout(): Int = R.layout.dialog_fragment_picker

    override fun onStart() {
        // The width becomes the stored screen width while the height stays as it is, and bottom
        // gravity makes the dialog span the lower edge of the screen.
        super.onStart()
        dialog?.window?.run {
            setLayout(GlobalVar.obtain().screenWith, attributes.height)
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun initialize() {
        requireView().run {
            findViewById<TextView>(R.id.pickDateTimeTitle).setText(R.string.choose_date)
            // The six flags keep the year, month and day wheels and hide hour, minute and second;
            // the empty strings give every wheel a blank label.
            val pvTime = TimePickerBuilder(this@DatePickerDialogFragment.context) { date, _ ->
                onSelectedDate?.invoke(date)
            }.setLayoutRes(R.layout.view_picker_view) {
            }.setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("", "", "", "", "", "")
                .setContentTextSize(20)
                .isCenterLabel(false)
                .setDecorView(findViewById<ViewGroup>(R.id.pickerContainer))
                .isDialog(false)
                .setDividerColor(ResKit.forAttrColor(supportActivity!!, R.attr.divider_1))
                .setOutSideColor(ResKit.forAttrColor(supportActivity!!, R.attr.windowBg_1))
                .setTextColorOut(forColor(R.color.gray))
                .setTextColorCenter(forColor(R.color.theme))
                .setOutSideCancelable(false)
                .setGravity(Gravity.CENTER)
                .setRangDate(minDate, maxDate)
                .setDate(defaultDate).build().apply {
                    // show(false) displays the picker in its decor view with no animation; the
                    // picker ignores outside taps and the back key, so the buttons below drive it.
                    show(false)
                    setKeyBackCancelable(false)
                }
            findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
            findViewById<View>(R.id.confirm).setOnClickListener {
                // returnData passes the wheels' current date to the select listener above, which
                // forwards it to onSelectedDate, before the dialog closes.
                pvTime.returnData()
                dismiss()
            }
        }
    }

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            defaultDate: Calendar? = null,
            minDate: Calendar? = null,
            maxDate: Calendar? = null,
            dialogCallBack: ((Date) -> Unit)? = null
        ) {
            DatePickerDialogFragment().apply {
                // The style is set before show, because it takes effect when the dialog is
                // created.
                setStyle(STYLE_NO_FRAME, R.style.DialogFragmentTheme)
                this.minDate = minDate
                this.maxDate = maxDate
                this.onSelectedDate = dialogCallBack
                // Inside run, this is the given Calendar and this@apply is the fragment; a null
                // default keeps the current time.
                defaultDate?.run { this@apply.defaultDate = this }
            }.show(fragmentManager, null)
        }
    }
}

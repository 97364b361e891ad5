/*
 * Shows a bottom-anchored, screen-wide dialog with a RulerView for picking a number between
 * minValue and maxValue. The companion show() creates the fragment, copies every setting into its
 * public fields and displays it. initialize() then pushes those fields into the views, while
 * bindEvent() wires cancel and confirm. The confirm button hands the ruler's current value to
 * onSelectedBlock.
 */
package com.zenvolix.jingge.common

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.zenvolix.jingge.R
import com.zenvolix.jingge.view.RulerView
import com.jstudio.jkit.round

class RulerDialogFragment : CommonDialogFragment() {

    override fun setViewLayout(): Int = R.layout.dialog_fragment_ruler

    /**
     * These settings are plain fields. They must be assigned before the fragment's view is
     * initialised, which show() does.
     */
    var title:String? = null
    var unitString: String? = null
    var minValue: Float = 0F
    var maxValue: Float = 0F
    var defValue: Float = 0F
    var unit: Float = 0F
    var preCount = 0
    var isDiscardDecimal = false

    var onSelectedBlock: ((Float) -> Unit)? = null

    companion object {
        /**
         * unit and preCount are passed unchanged to RulerView.setValue and default to 1 and 10.
         */
        fun show(
            fragmentManager: FragmentManager,
            title: String,
            unitString: String,
            minValue: Float,
            maxValue: Float,
            defValue: Float,
            unit: Float = 1F,
            preCount: Int = 10,
            isDiscardDecimal: Boolean = false,
            onSelectedBlock: ((Float) -> Unit)? = null,
        ) {
            RulerDialogFragment().also {
                // The style has to be set here, before show(), because it only takes effect when
                // the dialog is created.
                it.setStyle(STYLE_NO_FRAME, R.style.DialogFragmentTheme)
                it.title = title
                it.unitString = unitString
                it.minValue = minValue
                it.maxValue = maxValue
                it.defValue = defValue
                it.unit = unit
                it.preCount = preCount
                it.isDiscardDecimal = isDiscardDecimal
                it.onSelectedBlock = onSelectedBlock
            }.show(fragmentManager, null)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(GlobalVar.obtain().screenWith, attributes.height)
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun initialize() {
        requireView().findViewById<TextView>(R.id.pickValueTitle).text = title
        requireView().findViewById<TextView>(R.id.selectUnit).text = unitString
        // The listener is registered before setValue, so the label can follow any value the ruler
        // reports from then on.
        requireView().findViewById<RulerView>(R.id.rulerView).setOnValueChangedListener {
            // With isDiscardDecimal, toInt() truncates, so 12.7 shows as "12". Otherwise, jkit's
            // round() formats the value.
            requireView().findViewById<TextView>(R.id.selectValue).text = if(isDiscardDecimal) it.toInt().toString() else it.round()
        }
        requireView().findViewById<RulerView>(R.id.rulerView).setValue(minValue, maxValue, defValue, unit, preCount)
    }

    override fun bindEvent() {
        // Cancel closes the dialog without calling onSelectedBlock.
        requireView().findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
        requireView().findViewById<View>(R.id.confirm).setOnClickListener {
            // The value is read from the ruler itself at confirm time, not parsed from the label,
            // so it keeps any decimals that the label dropped.
            onSelectedBlock?.invoke(requireView().findViewById<RulerView>(R.id.rulerView).getCurrentValue())
            dismiss()
        }
    }
}

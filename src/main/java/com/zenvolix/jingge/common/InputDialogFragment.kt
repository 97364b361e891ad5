/*
 * Collects a short text entry in a non-cancelable dialog. Constructor arguments set the title,
 * hint, button labels, default text, length limit and input type. initialize applies them and
 * brings up the keyboard. bindEvent routes each button to the confirmBlock or cancelBlock callback
 * before dismissing, and both callbacks default to no-ops.
 */
package com.zenvolix.jingge.common

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import com.zenvolix.jingge.R
import com.zenvolix.jingge.tools.EmojiFilter
import com.jstudio.jkit.UIKit

class InputDialogFragment(
    @StringRes private val messageRes: Int,
    @StringRes private val hintRes: Int,
    private val defContent: String = "",
    @StringRes private val yesRes: Int = R.string.confirm,
    @StringRes private val noRes: Int = R.string.cancel,
    private val maxLength: Int = 30,
    private val inputType: Int = InputType.TYPE_CLASS_TEXT
) : CommonDialogFragment() {

    /**
     * The no-argument form passes 0 for both string ids, keeps the other defaults and sets
     * recreated.
     */
    constructor() : this(0, 0) {
        recreated = true
    }

    override fun initialize() {
        isCancelable = false
        requireView().findViewById<TextView>(R.id.title).setText(messageRes)
        requireView().findViewById<EditText>(R.id.inputContent).setHint(hintRes)
        requireView().findViewById<TextView>(R.id.cancel).setText(noRes)
        requireView().findViewById<TextView>(R.id.confirm).setText(yesRes)
        // This replaces any filters set in the layout. Because the text is set afterwards,
        // defContent also passes through the filters, so text longer than maxLength is cut.
        requireView().findViewById<EditText>(R.id.inputContent).filters = arrayOf(
            InputFilter.LengthFilter(maxLength),
            EmojiFilter()
        )
        requireView().findViewById<EditText>(R.id.inputContent).inputType = inputType
        requireView().findViewById<EditText>(R.id.inputContent).setText(defContent)
        requireView().findViewById<EditText>(R.id.inputContent).postDelayed({
            // This runs 300 ms later, when the fragment's view may already be gone. It looks the
            // view up again through view and returns if it is null, rather than calling
            // requireView, which would throw.
            val inputContent = view?.findViewById<EditText>(R.id.inputContent) ?: return@postDelayed
            inputContent.requestFocus()
            supportActivity?.let {
                UIKit.showKeyboard(it, inputContent)
            }
        }, 300)

    }

    override fun bindEvent() {
        requireView().findViewById<TextView>(R.id.confirm).setOnClickListener {
            supportActivity?.let {
                UIKit.hideKeyboard(it, requireView().findViewById(R.id.inputContent))
            }
            // The callback is called before dismiss, while the view is still attached, and
            // receives the field's Editable itself.
            confirmBlock(requireView().findViewById<EditText>(R.id.inputContent).text)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            supportActivity?.let {
                UIKit.hideKeyboard(it, requireView().findViewById(R.id.inputContent))
            }
            cancelBlock()
            dismiss()
        }
    }

    override fun setViewLayout(): Int {
        return R.layout.dialog_fragment_input
    }

    var confirmBlock: (content: Editable) -> Unit = {}

    var cancelBlock: () -> Unit = {}

}

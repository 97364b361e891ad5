/*
 * Shows a dialog with a scrollable, start-aligned message and up to two buttons whose labels come
 * from string resource ids. A zero id hides that button. Each visible button runs its callback and
 * then dismisses the dialog. The message text can come from `messageString` or from `messageRes`.
 */
package com.zenvolix.jingge.module.home

import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonDialogFragment
import com.jstudio.jkit.UIKit.gone
import com.jstudio.jkit.UIKit.visible

class ExplainDialogFragment(
    private val messageRes: Int,
    private val yesRes: Int,
    private val noRes: Int,
    private val confirmBlock: () -> Unit = {},
    private val cancelBlock: () -> Unit = {}
) : CommonDialogFragment() {

    // The no-argument constructor passes zero for all three ids and keeps the empty default
    // callbacks, so `initialize` hides both buttons. It also sets the inherited `recreated` flag.
    constructor() : this(0, 0, 0) {
        recreated = true
    }

    private var titleString: String? = null
    private var messageString: String? = null

    override fun initialize() {
        view?.findViewById<TextView>(R.id.message)?.movementMethod = ScrollingMovementMethod.getInstance()
        view?.findViewById<TextView>(R.id.message)?.gravity = Gravity.START
        // A non-empty `messageString` takes precedence. A null or empty one falls back to the
        // `messageRes` resource.
        if (messageString.isNullOrEmpty()){
            view?.findViewById<TextView>(R.id.message)?.setText(messageRes)
        }else{
            view?.findViewById<TextView>(R.id.message)?.text = messageString
        }

        // A zero `noRes` means no cancel button, so it is removed from the layout rather than
        // shown with an empty label.
        if (noRes == 0) {
            view?.findViewById<View>(R.id.cancel)?.gone()
        } else {
            view?.findViewById<View>(R.id.cancel)?.visible()
            view?.findViewById<TextView>(R.id.cancel)?.setText(noRes)
        }
        if (yesRes == 0) {
            view?.findViewById<View>(R.id.confirm)?.gone()
        } else {
            view?.findViewById<View>(R.id.confirm)?.visible()
            view?.findViewById<TextView>(R.id.confirm)?.setText(yesRes)
        }
    }

    override fun bindEvent() {
        // The callback runs before `dismiss`, so it executes while the fragment is still attached.
        view?.findViewById<TextView>(R.id.confirm)?.setOnClickListener {
            confirmBlock()
            dismiss()
        }
        view?.findViewById<TextView>(R.id.cancel)?.setOnClickListener {
            cancelBlock()
            dismiss()
        }
    }

    override fun setViewLayout(): Int = R.layout.dialog_fragment_alert
}

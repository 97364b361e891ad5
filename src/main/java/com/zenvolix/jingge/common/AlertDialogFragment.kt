/*
 * Shows a scrollable message with optional confirm and cancel buttons, using string resource ids
 * plus two callbacks. initialize fills the inflated view and bindEvent wires the clicks, so both
 * need the view to exist. A message passed to setMessage replaces messageRes, and a button whose
 * resource id is 0 is hidden.
 */
package com.zenvolix.jingge.common

import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView

import com.zenvolix.jingge.R
import com.jstudio.jkit.UIKit

class AlertDialogFragment(
    private val messageRes: Int,
    private val yesRes: Int,
    private val noRes: Int,
    private val confirmBlock: () -> Unit = { },
    private val cancelBlock: () -> Unit = { }
) : CommonDialogFragment() {

    // No-argument form used when the fragment is rebuilt without its arguments: every resource id
    // is 0 and both callbacks are the empty defaults, and the inherited recreated flag is set.
    constructor() : this(0, 0, 0) {
        recreated = true
    }

    private var titleString: String? = null
    private var messageString: String? = null

    override fun initialize() {
        getView()?.findViewById<TextView>(R.id.message)!!.movementMethod =
            ScrollingMovementMethod.getInstance()

        // setMessage must run before initialize to take effect; a null or empty string falls back
        // to messageRes.
        if (messageString.isNullOrEmpty()) {
            getView()?.findViewById<TextView>(R.id.message)!!.setText(messageRes)
        } else {
            getView()?.findViewById<TextView>(R.id.message)!!.text = messageString
        }
        // 0 stands for no button, e.g. noRes = 0 leaves only the confirm button visible.
        if (noRes == 0) {
            UIKit.gone(getView()?.findViewById<View>(R.id.cancel)!!)
        } else {
            UIKit.visible(getView()?.findViewById<View>(R.id.cancel)!!)
            getView()?.findViewById<TextView>(R.id.cancel)!!.setText(noRes)
        }
        if (yesRes == 0) {
            UIKit.gone(getView()?.findViewById<View>(R.id.confirm)!!)
        } else {
            UIKit.visible(getView()?.findViewById<View>(R.id.confirm)!!)
            getView()?.findViewById<TextView>(R.id.confirm)!!.setText(yesRes)
        }
    }

    override fun bindEvent() {
        // The callback runs before dismiss, so it still sees the dialog attached.
        getView()?.findViewById<TextView>(R.id.confirm)!!.setOnClickListener {
            confirmBlock()
            dismiss()
        }
        getView()?.findViewById<TextView>(R.id.cancel)!!.setOnClickListener {
            cancelBlock()
            dismiss()
        }
    }

    fun setTitle(title: String) {
        this.titleString = title
    }

    fun setMessage(message: String) {
        this.messageString = message
    }

    override fun setViewLayout(): Int = R.layout.dialog_fragment_alert
}

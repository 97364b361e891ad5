package com.zenvolix.jingge.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * A dialog with the hooks of CommonActivity: setViewLayout, then initialize, bindEvent and doExtra once
 * the view exists; the progress dialog is the hosting CommonActivity's.
 */
abstract class CommonDialogFragment : DialogFragment() {

    abstract fun setViewLayout(): Int

    protected open fun initialize() {}

    protected open fun bindEvent() {}

    protected open fun doExtra() {}

    /**
     * Set by the no-argument constructor of a dialog whose text and blocks come in its other
     * constructor. The system calls it only to recreate the dialog (after a rotation, say), and
     * such a dialog closes, as it has nothing to show.
     */
    protected var recreated = false

    val supportActivity: FragmentActivity?
        get() = activity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        setViewLayout().let { if (it != 0) inflater.inflate(it, container, false) else null }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (recreated) return dismiss()
        initialize()
        bindEvent()
        doExtra()
    }

    fun showProgressDialog(stringId: Int, cancelable: Boolean = false) {
        (activity as? CommonActivity)?.showProgressDialog(stringId, cancelable)
    }

    fun dismissProgressDialog() {
        (activity as? CommonActivity)?.dismissProgressDialog()
    }
}

/*
 * Subclasses give a layout id and fill the three hooks; the base inflates the layout, runs the
 * hooks once the view exists, and offers title and progress helpers that do nothing when the view
 * or a CommonActivity host is missing.
 */
package com.zenvolix.jingge.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import com.zenvolix.jingge.R
import me.yokeyword.fragmentation.SupportFragment

/**
 * The fragment counterpart of CommonActivity: setViewLayout, then initialize, bindEvent and doExtra once
 * the view exists; the progress dialog is the hosting CommonActivity's.
 */
abstract class CommonFragment : SupportFragment() {

    abstract fun setViewLayout(): Int

    protected open fun initialize() {}

    protected open fun bindEvent() {}

    protected open fun doExtra() {}

    /**
     * A layout id of 0 skips inflation and falls back to SupportFragment's own view; attachToRoot
     * is false because the fragment manager adds the view to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        setViewLayout().let { if (it != 0) inflater.inflate(it, container, false) else super.onCreateView(inflater, container, savedInstanceState) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on each view creation, so the hooks run again whenever a new view is created
        // for the same fragment.
        initialize()
        bindEvent()
        doExtra()
    }

    /**
     * Sets both app-bar forms the layout may have, a MaterialToolbar with id toolbar and a
     * TextView with id appBarTitle; a form that is missing is skipped.
     */
    fun setAppBarTitle(strId: Int) {
        view?.findViewById<MaterialToolbar>(R.id.toolbar)?.setTitle(strId)
        view?.findViewById<TextView>(R.id.appBarTitle)?.setText(strId)
    }

    fun setAppBarTitle(string: String) {
        view?.findViewById<MaterialToolbar>(R.id.toolbar)?.title = string
        view?.findViewById<TextView>(R.id.appBarTitle)?.text = string
    }

    fun showProgressDialog(stringId: Int, cancelable: Boolean = false) {
        (activity as? CommonActivity)?.showProgressDialog(stringId, cancelable)
    }

    fun showProgressDialog(message: String, cancelable: Boolean = false) {
        (activity as? CommonActivity)?.showProgressDialog(message, cancelable)
    }

    fun setProgressDialogText(content: String) {
        (activity as? CommonActivity)?.setProgressDialogText(content)
    }

    fun dismissProgressDialog() {
        (activity as? CommonActivity)?.dismissProgressDialog()
    }
}

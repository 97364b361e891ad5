/*
 * Base activity that fixes the creation order and shares common screen helpers. onCreate restores
 * state, sets the layout, then calls initialize, bindEvent and doExtra, and subclasses fill those
 * hooks. It also sets toolbar titles and the right-hand icon, shows a lazily built progress dialog
 * that is dismissed on destroy, and hides the keyboard on touch.
 */
package com.zenvolix.jingge.common

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider

import com.zenvolix.jingge.R
import com.google.android.material.appbar.MaterialToolbar
import com.jstudio.jkit.ResKit
import com.jstudio.jkit.UIKit
import com.jstudio.jkit.then

import me.yokeyword.fragmentation.SupportActivity

abstract class CommonActivity : SupportActivity(),
    Toolbar.OnMenuItemClickListener,
    DialogInterface.OnDismissListener {

    protected open fun handleSavedInstanceState(savedInstanceState: Bundle?) {}

    /**
     * 设置成 return 0 是使用开发者自己在 Activity里面的 setContentView函数
     * 设置成 return 真实资源Id 是使用常规设置 setContentView
     */
    abstract fun setViewLayout(): Int

    protected open fun initialize() {}

    protected open fun bindEvent() {}

    protected open fun doExtra() {}

    /**
     * Final, so subclasses change startup only through the hooks; initialize runs after
     * setContentView, so its view lookups can find the layout, and bindEvent runs after
     * initialize.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleSavedInstanceState(savedInstanceState)
        setViewLayout().also {
            if (it != 0) {
                setContentView(it)
            }
        }
        initialize()
        bindEvent()
        doExtra()
    }

    /**
     * Returning false reports the menu item as not handled.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        return false
    }

    /**
     * Updates both the toolbar and a separate title TextView; because of ?. a layout may contain
     * either one, both or neither.
     */
    fun setAppBarTitle(strId: Int) {
        findViewById<MaterialToolbar>(R.id.toolbar)?.setTitle(strId)
        findViewById<TextView>(R.id.appBarTitle)?.setText(strId)
    }

    fun setAppBarTitle(string: String) {
        findViewById<MaterialToolbar>(R.id.toolbar)?.title = string
        findViewById<TextView>(R.id.appBarTitle)?.text = string
    }

    /**
     * Shows and sets the icon on both the normal and the collapsing app bar buttons, skipping
     * whichever the layout lacks.
     */
    fun setAppBarOptionButton(imgResId: Int) {
        findViewById<ImageView>(R.id.appBarRightButton)?.apply {
            UIKit.visible(this)
            setImageResource(imgResId)
        }

        findViewById<ImageView>(R.id.collapseAppBarRightButton)?.apply {
            UIKit.visible(this)
            setImageResource(imgResId)
        }
    }

    /**
     * Builds a lazy ViewModel tied to the receiver's viewModelStore, so it is created on first
     * access and shared within that activity; without a factoryProducer,
     * defaultViewModelProviderFactory is used.
     */
    inline fun <reified VM : ViewModel> ComponentActivity.activityScopeViewModels(
        noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
    ): Lazy<VM> {
        val factoryPromise = factoryProducer ?: {
            defaultViewModelProviderFactory
        }

        return ViewModelLazy(
            VM::class,
            { viewModelStore },
            factoryPromise
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        // Reading progressDialog here builds the dialog if it was never shown.
        dismissProgressDialog()
        super.onDestroy()
    }

    /**
     * Built on first use; touching outside cancels it, its dismiss is reported to this activity's
     * onDismiss, and the window is centered.
     */
    private val progressDialog: Dialog by lazy {
        Dialog(this, R.style.DialogFragmentTheme).apply {
            setContentView(View.inflate(this@CommonActivity, R.layout.dialog_common_progress, null))
            setCanceledOnTouchOutside(true)
            setOnDismissListener(this@CommonActivity)
            val params = window?.attributes
            params?.gravity = Gravity.CENTER
            window?.attributes = params
        }
    }

    /**
     * An IllegalStateException thrown while dismissing is printed instead of propagated.
     */
    fun dismissProgressDialog(): Unit? = try {
        progressDialog.isShowing.then(progressDialog.dismiss())
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    }

    fun showProgressDialog(stringId:Int, cancelable: Boolean = false) {
        // A string id of 0 shows nothing.
        if (stringId != 0) showProgressDialog(ResKit.strRes(this, stringId), cancelable)
    }

    fun setProgressDialogText(content: String) {
        // Posted to the UI thread, so background work can update the progress text.
        runOnUiThread {
            progressDialog.findViewById<TextView>(R.id.progressText)?.text = content
        }
    }

    /**
     * cancelable controls whether back dismisses it; the text is set after show, and any exception
     * is printed.
     */
    fun showProgressDialog(message: String, cancelable: Boolean = false) {
        try {
            progressDialog.apply {
                setCancelable(cancelable)
                show()
            }.findViewById<TextView>(R.id.progressText)?.text = message
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dispatchTouchEvent(mv: MotionEvent?): Boolean {
        return if (mv == null) {
            super.dispatchTouchEvent(mv)
        } else {
            // The keyboard is hidden only on ACTION_DOWN and when UIKit.isViewBeingTouched reports
            // true for the focused view; every event still reaches super.
            if (mv.action == MotionEvent.ACTION_DOWN && UIKit.isViewBeingTouched(currentFocus, mv)) {
                UIKit.hideKeyboard(this)
            }
            super.dispatchTouchEvent(mv)
        }
    }

    /**
     * Receives the progress dialog's dismiss; subclasses can override it to react.
     */
    override fun onDismiss(dialog: DialogInterface?) {

    }
}

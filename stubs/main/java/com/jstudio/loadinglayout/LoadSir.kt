// Replaces loadinglayout's LoadSir, LoadService and Callback (com.jstudio.loadinglayout, not served): state layouts shown in place of a view
package com.jstudio.loadinglayout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes

/** One state (loading, empty, error, ...) shown in place of the registered view. */
abstract class Callback {
    @LayoutRes
    abstract fun onCreateView(): Int
}

class LoadSir private constructor(private val callbacks: Map<Class<out Callback>, Callback>) {

    /** Puts [target] in a frame where the callbacks' layouts can stand in for it. */
    fun register(target: View): LoadService<Any> = LoadService(target, callbacks)

    class Builder {
        private val callbacks = LinkedHashMap<Class<out Callback>, Callback>()
        fun addCallback(callback: Callback) = apply { callbacks[callback.javaClass] = callback }
        fun buildDefault() { default = LoadSir(callbacks) }
    }

    companion object {
        private var default = LoadSir(emptyMap())
        fun create() = Builder()
        fun getDefault() = default
    }
}

class LoadService<T> internal constructor(private val target: View, private val callbacks: Map<Class<out Callback>, Callback>) {
    private val frame = FrameLayout(target.context)
    private val views = HashMap<Class<out Callback>, View>()

    init {
        val parent = target.parent as ViewGroup
        val index = parent.indexOfChild(target)
        val params = target.layoutParams
        parent.removeViewAt(index)
        frame.addView(target, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        parent.addView(frame, index, params)
    }

    private fun viewOf(callback: Class<out Callback>) = views.getOrPut(callback) {
        val layout = (callbacks[callback] ?: error("${callback.name} was not added to LoadSir")).onCreateView()
        LayoutInflater.from(target.context).inflate(layout, frame, false).also { it.visibility = View.GONE; frame.addView(it) }
    }

    private fun show(view: View) {
        for (i in 0 until frame.childCount) frame.getChildAt(i).let { it.visibility = if (it === view) View.VISIBLE else View.GONE }
    }

    fun showCallback(callback: Class<out Callback>) = show(viewOf(callback))

    fun showSuccess() = show(target)

    /** Hands the callback's view to [transport], e.g. to set its texts. */
    fun setCallBack(callback: Class<out Callback>, transport: (Context, View) -> Unit) = apply { transport(target.context, viewOf(callback)) }
}

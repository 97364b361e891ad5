// Replaces the jkit helper objects (com.jstudio.jkit, not served): the members the app calls, over Android and Gson
package com.jstudio.jkit

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Process
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import com.google.gson.Gson
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AppKit private constructor() {
    private val activities = mutableListOf<Activity>()

    fun init(app: Application) = app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { activities += activity }
        override fun onActivityDestroyed(activity: Activity) { activities -= activity }
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    })

    /** Finishes every open activity. */
    fun quit() = activities.toList().forEach { it.finish() }

    /** Opens the launcher activity in a fresh task and finishes the open ones. */
    fun restartApp(context: Context) {
        val open = activities.toList()
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
        open.forEach { it.finish() }
    }

    companion object {
        private val instance = AppKit()
        fun obtain() = instance
    }
}

object FileKit {
    fun isExternalStorageAvailable() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /** Deletes a file or a directory with all it holds. */
    fun deleteDir(file: File?): Boolean = file?.deleteRecursively() ?: false

    fun copyFileFromUri(context: Context, uri: Uri, outFile: File) {
        outFile.parentFile?.mkdirs()
        context.contentResolver.openInputStream(uri)!!.use { input -> outFile.outputStream().use { input.copyTo(it) } }
    }
}

object IntentKit {
    fun toAppSettingPage(context: Context) = context.toAppSettingPage()
}

object JsonKit {
    private val gson = Gson()
    fun getInstance() = gson
    fun parseToJson(any: Any?): String = gson.toJson(any)
}

object LogKit {
    private var enabled = true
    fun enableLogger(enable: Boolean) { enabled = enable }
    fun v(tag: String, msg: String) { if (enabled) Log.v(tag, msg) }
    fun d(tag: String, msg: String) { if (enabled) Log.d(tag, msg) }
    fun i(tag: String, msg: String) { if (enabled) Log.i(tag, msg) }
    fun w(tag: String, msg: String) { if (enabled) Log.w(tag, msg) }
    fun e(tag: String, msg: String) { if (enabled) Log.e(tag, msg) }
}

object PackageKit {
    fun versionName(context: Context): String? = context.packageManager.getPackageInfo(context.packageName, 0).versionName

    fun getCurrentProcessName(context: Context): String? =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
            ?.firstOrNull { it.pid == Process.myPid() }?.processName ?: Application.getProcessName()
}

object ResKit {
    fun forAttrColor(context: Context, @AttrRes attr: Int): Int =
        TypedValue().let { context.theme.resolveAttribute(attr, it, true); if (it.resourceId != 0) context.getColor(it.resourceId) else it.data }

    @JvmName("contextForAttrColor")
    fun Context.forAttrColor(@AttrRes attr: Int): Int = forAttrColor(this, attr)

    fun strRes(context: Context, @StringRes id: Int): String = context.getString(id)
}

object StringKit {
    /** A mainland mobile number: 11 digits starting with 1. */
    fun isPhone(text: String?) = text != null && Regex("1[3-9]\\d{9}").matches(text)
}

object TimeKit {
    fun toPatternString(timeInMillis: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(timeInMillis)
    fun getYear(calendar: Calendar) = calendar.get(Calendar.YEAR)
    /** Zero-based, as in [Calendar.MONTH]. */
    fun getMonth(calendar: Calendar) = calendar.get(Calendar.MONTH)
    fun getDayOfMonth(calendar: Calendar) = calendar.get(Calendar.DAY_OF_MONTH)
    /** [Calendar.SUNDAY] (1) to [Calendar.SATURDAY] (7). */
    fun getDayOfWeek(calendar: Calendar) = calendar.get(Calendar.DAY_OF_WEEK)
    fun setYear(calendar: Calendar, year: Int) = calendar.set(Calendar.YEAR, year)
    fun setMonth(calendar: Calendar, month: Int) = calendar.set(Calendar.MONTH, month)
    fun setTime(calendar: Calendar, hour: Int, minute: Int, second: Int) = calendar.setTime(hour, minute, second)

    /** Sets [field] and every smaller field down to milliseconds to its greatest value. */
    fun setToMax(calendar: Calendar, field: Int) =
        listOf(Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND)
            .dropWhile { it != field }.forEach { calendar.set(it, calendar.getActualMaximum(it)) }

    fun startTimeInMillisOfToday(calendar: Calendar): Long = (calendar.clone() as Calendar).apply { setTime(0, 0) }.timeInMillis

    fun isSameDay(a: Calendar, b: Calendar) = a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
}

object ToastKit {
    private lateinit var context: Context
    fun init(context: Context) { this.context = context.applicationContext }
    fun show(@StringRes id: Int) = show(context.getString(id))
    fun show(text: CharSequence?) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}

object UIKit {
    fun getDp(dp: Float) = dp.dp
    fun dp2px(context: Context, dp: Int) = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    fun dp2px(view: View, dp: Int) = dp * view.resources.displayMetrics.density
    fun getScreenWidth(context: Context) = context.resources.displayMetrics.widthPixels
    fun getScreenHeight(context: Context) = context.resources.displayMetrics.heightPixels

    fun gone(view: View) = view.gone()
    fun visible(view: View) = view.visible()
    @JvmName("viewGone")
    fun View.gone() { visibility = View.GONE }
    @JvmName("viewVisible")
    fun View.visible() { visibility = View.VISIBLE }

    fun showKeyboard(context: Context, view: View) {
        view.requestFocus()
        context.inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(context: Context, view: View) = context.inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    fun hideKeyboard(activity: Activity) = (activity.currentFocus ?: activity.window.decorView).let { hideKeyboard(activity, it) }

    /** Whether the touch falls inside [view] on screen. */
    fun isViewBeingTouched(view: View?, event: MotionEvent): Boolean {
        if (view == null) return false
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        return event.rawX >= at[0] && event.rawX < at[0] + view.width && event.rawY >= at[1] && event.rawY < at[1] + view.height
    }

    private val Context.inputMethodManager get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}

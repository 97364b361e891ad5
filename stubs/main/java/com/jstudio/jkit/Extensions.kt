// Replaces jkit's Kotlin extension functions (com.jstudio.jkit, not served): the ones the app calls
package com.jstudio.jkit

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.MenuRes
import java.util.Calendar

fun View.gone() { visibility = View.GONE }
fun View.visible() { visibility = View.VISIBLE }
fun View.invisible() { visibility = View.INVISIBLE }

/** This many dp in pixels, at the system's density. */
val Float.dp: Float get() = this * Resources.getSystem().displayMetrics.density

/** The value as text with [digits] decimal places, rounded half up: 1.234.round(2) is "1.23". */
fun Number.round(digits: Int = 1): String = "%.${digits}f".format(toDouble())
@JvmName("roundOf")
fun round(value: Number, digits: Int): String = value.round(digits)

/** [value] when true, else null. */
fun <T> Boolean.then(value: T): T? = if (this) value else null

fun parseToJson(any: Any?): String = JsonKit.parseToJson(any)

val Calendar.year get() = get(Calendar.YEAR)
/** Zero-based, as in [Calendar.MONTH]. */
val Calendar.month get() = get(Calendar.MONTH)
val Calendar.dayOfMonth get() = get(Calendar.DAY_OF_MONTH)

fun Calendar.setDate(year: Int, month: Int, dayOfMonth: Int) = set(year, month, dayOfMonth)

/** Sets the time of day; the milliseconds become 0. */
fun Calendar.setTime(hour: Int, minute: Int, second: Int = 0) {
    set(Calendar.HOUR_OF_DAY, hour)
    set(Calendar.MINUTE, minute)
    set(Calendar.SECOND, second)
    set(Calendar.MILLISECOND, 0)
}

/** Sets the drawables around the text by resource id; 0 leaves that side empty. */
fun TextView.setCompoundDrawable(@DrawableRes left: Int = 0, @DrawableRes top: Int = 0, @DrawableRes right: Int = 0, @DrawableRes bottom: Int = 0) =
    setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)

fun Context.createPopupMenu(anchor: View, @MenuRes menuRes: Int, gravity: Int) =
    PopupMenu(this, anchor, gravity).apply { inflate(menuRes) }

/** Whether some activity can handle this intent. */
fun Intent.isAccessible(context: Context) = resolveActivity(context.packageManager) != null

/** Opens the system's detail page of this app. */
fun Context.toAppSettingPage() = startActivity(
    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
)

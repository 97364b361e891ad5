package com.zenvolix.jingge.tools

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.jstudio.jkit.ToastKit
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.AlertDialogFragment
import java.util.Calendar
import kotlin.math.ceil

/** Lays the content under a transparent status bar; darkText picks dark status bar icons. */
fun transparentStatusBar(activity: Activity, darkText: Boolean) = activity.transparentStatusBar(darkText)

@Suppress("DEPRECATION")
@JvmName("transparentStatusBarOf")
fun Activity.transparentStatusBar(darkText: Boolean) {
    window.statusBarColor = Color.TRANSPARENT
    val flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    window.decorView.systemUiVisibility = if (darkText) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else flags
}

/** Shows the committed alert dialog: positive confirms, negative cancels; a text of 0 hides its button. */
fun newAlertDialog(
    activity: FragmentActivity,
    messageRes: Int,
    positive: () -> Unit = {},
    negative: () -> Unit = {},
    positiveText: Int = R.string.confirm,
    negativeText: Int = R.string.cancel
): AlertDialogFragment = AlertDialogFragment(messageRes, positiveText, negativeText, positive, negative).apply {
    setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentTheme)
    show(activity.supportFragmentManager, null)
}

fun FragmentActivity.newAlertDialog(messageRes: Int, positive: () -> Unit = {}) =
    newAlertDialog(this, messageRes, positive)

@JvmName("newAlertDialogOf")
fun FragmentActivity.newAlertDialog(
    messageRes: Int,
    positive: () -> Unit,
    negative: () -> Unit,
    positiveText: Int = R.string.confirm,
    negativeText: Int = R.string.cancel
) = newAlertDialog(this, messageRes, positive, negative, positiveText, negativeText)

fun Fragment.newAlertDialog(messageRes: Int, positive: () -> Unit = {}) =
    newAlertDialog(requireActivity(), messageRes, positive)

fun Fragment.newAlertDialog(messageRes: Int, positive: () -> Unit, negative: () -> Unit) =
    newAlertDialog(requireActivity(), messageRes, positive, negative)

fun showSuccessToast(resId: Int) = ToastKit.show(forString(resId))

fun showErrorToast(resId: Int) = ToastKit.show(forString(resId))

/** A line between the rows of a vertical list. */
fun RecyclerView.addItemDivider() = addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

/** Even spacing around every item of a list. */
fun RecyclerView.addPaddingItemDecoration(paddingDp: Int = 8) {
    val padding = (paddingDp * resources.displayMetrics.density).toInt()
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.set(padding, padding / 2, padding, padding / 2)
        }
    })
}

/** The text drawn on a transparent bitmap of its own size, e.g. as a toolbar button image. */
fun textToBitmap(text: String, textSize: Float = 42f, textColor: Int = Color.BLACK): Bitmap {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.textSize = textSize; color = textColor }
    val metrics = paint.fontMetrics
    val bitmap = Bitmap.createBitmap(
        ceil(paint.measureText(text)).toInt().coerceAtLeast(1),
        ceil(metrics.descent - metrics.ascent).toInt().coerceAtLeast(1),
        Bitmap.Config.ARGB_8888
    )
    Canvas(bitmap).drawText(text, 0f, -metrics.ascent, paint)
    return bitmap
}

/** The first millisecond of the calendar's month. */
fun getMonthFirstDayTime(calendar: Calendar): Long = (calendar.clone() as Calendar).apply {
    set(Calendar.DAY_OF_MONTH, 1)
    set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
}.timeInMillis

/** The last millisecond of the calendar's month. */
fun getMonthLastDayTime(calendar: Calendar): Long = (calendar.clone() as Calendar).apply {
    timeInMillis = getMonthFirstDayTime(calendar)
    add(Calendar.MONTH, 1)
}.timeInMillis - 1

// The extension forms some screens call the helpers in.
fun Int.forString(): String = forString(this)

fun Int.forColor(): Int = forColor(this)

fun String.calAge(): Int = calAge(this)

fun String.changeTimeToStamp(pattern: String): Long = changeTimeToStamp(this, pattern)

fun android.content.Context.isGpsOpen(): Boolean = isGpsOpen(this)

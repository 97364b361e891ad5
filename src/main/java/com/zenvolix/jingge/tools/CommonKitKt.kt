/*
 * Small shared helpers for views and coroutine jobs. They read app resources, compute an age from
 * a date string, settle touch conflicts between a view and its parent, and cancel or check a
 * nullable Job. They also map timestamps to chart X positions and look up three-value height and
 * weight rows by gender and age. calChartXPosition and HourMinuteValueFormatter use the same
 * interval (default 600), so one undoes the other.
 */
package com.zenvolix.jingge.tools

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.zenvolix.jingge.common.CommonApp
import java.util.Calendar
import kotlin.math.abs
import kotlinx.coroutines.Job

private val tempCalendar = Calendar.getInstance()

fun forString(resId: Int): String = CommonApp.obtain<CommonApp>().getString(resId)

fun forColor(resId: Int): Int = ContextCompat.getColor(CommonApp.obtain(), resId)

/**
 * 根据出生日期计算年龄
 * @param birthDateString 出生日期，格式：yyyy-MM-dd
 * @return 年龄(岁)
 */
fun calAge(birthDateString: String): Int {
    // Divides the millisecond gap by a fixed 365-day year (31,536,000,000 ms) and truncates. For
    // example, a gap of 3,650 days gives 10.
    return ((Calendar.getInstance().timeInMillis - changeTimeToStamp(birthDateString, "yyyy-MM-dd")) / (365 * 24 * 60 * 60 * 1000L)).toInt()
}


/**
 * Sets a touch listener that stops the direct parent from intercepting from ACTION_DOWN until
 * ACTION_UP, so this view keeps the whole gesture. It replaces any earlier touch listener on the
 * view.
 */
fun View.alwaysGetGesture() {
    setOnTouchListener { v, event ->
        if (v == this) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_UP -> {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
                else -> {

                }
            }
        }
        // A non-clickable view gets performClick on release. Returning false still lets the view's
        // own onTouchEvent run.
        if (event.action == MotionEvent.ACTION_UP && !v.isClickable) v.performClick()
        false
    }
}

/**
 * Does nothing for a null receiver. It cancels only a job that is active and not already
 * cancelled, so it can be called more than once.
 */
fun Job?.safeCancel() {
    val job = this ?: return
    if (job.isActive) {
        if (!job.isCancelled) {
            job.cancel()
        }
    }
}

/**
 * A null job counts as not running.
 */
fun Job?.isRunning(): Boolean {
    val job = this ?: return false
    return job.isActive && !job.isCancelled
}


/**
 * The start point and mode live in this closure, one set per view. The first clear move decides
 * whether the gesture belongs to this view (horizontal) or to the given parent (vertical). That
 * choice holds until UP or CANCEL. Setting this replaces any earlier touch listener on the view.
 */
fun View.resolveScrollConflict(parent: ViewGroup) {
    var startX = 0f
    var startY = 0f

    // 0: none
    // 1: h
    // 2: v
    var mode = 0

    setOnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startY = event.y
                // 父容器不要抢走 ACTION_DOWN
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Once a direction is chosen, later moves in the same gesture are not checked
                // again.
                if (mode != 0) return@setOnTouchListener false
                val deltaX = abs(event.x - startX)
                val deltaY = abs(event.y - startY)
                // The move must pass 50 px on one axis and be larger than on the other. For
                // example, dx 60 and dy 20 is horizontal, so the parent stays blocked. dx 30 and
                // dy 70 is vertical, so the parent may intercept. dx 40 and dy 40 decides nothing
                // yet.
                if (deltaX > 50 && deltaX > deltaY) {
                    // 水平滑动，父容器让开 触摸事件
                    mode = 1
                    parent.requestDisallowInterceptTouchEvent(true)
                } else if (deltaY > 50 && deltaY > deltaX) {
                    // 垂直滑动
                    mode = 2
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Resets the state so the next gesture decides again.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
                startX = 0f
                startY = 0f
                mode = 0
            }
            else -> {

            }
        }
        false
    }
}


/**
 * 计算图表上的X轴位置
 * @param recordTime 记录时间
 * @param startTime 图表开始时间
 * @param interval 图表X轴的间隔
 * @return Float X轴位置
 */
fun calChartXPosition(recordTime: Long, startTime: Long, interval: Int = 600): Float {
    // For example, a gap of 1,800,000 ms is 1,800 s, and 1,800 / 600 gives 3.0. A record before
    // startTime gives a negative position.
    val seconds = (recordTime - startTime) / 1000.0f
    return seconds / interval
}


/**
 * Returns a three-element row chosen by exact age 1 to 17. Any other age, including 0 or negative
 * values, gets the final row.
 */
fun getNormalHeightRange(gender: Int, age: Int): FloatArray {

    // Gender 2 selects the first table. Every other gender value selects the second.
    return when (gender) {
        2 -> when (age) {
            1 -> floatArrayOf(73.8F, 76.5f, 79.3f)
            2 -> floatArrayOf(85.1f, 88.5f, 92.1f)
            3 -> floatArrayOf(93.0f, 96.8f, 100.7f)
            4 -> floatArrayOf(100.2f, 104.1f, 108.2f)
            5 -> floatArrayOf(107.0f, 111.3f, 115.7f)
            6 -> floatArrayOf(113.1f, 117.7f, 122.4f)
            7 -> floatArrayOf(119.0f, 124.0f, 129.1f)
            8 -> floatArrayOf(124.6f, 130.0f, 135.5f)
            9 -> floatArrayOf(129.6f, 135.4f, 141.2f)
            10 -> floatArrayOf(134.0f, 140.2f, 146.4f)
            11 -> floatArrayOf(138.7f, 145.3f, 152.1f)
            12 -> floatArrayOf(144.6f, 151.9f, 159.4f)
            13 -> floatArrayOf(151.8f, 159.5f, 167.3f)
            14 -> floatArrayOf(158.7f, 165.9f, 173.1f)
            15 -> floatArrayOf(163.6f, 169.8f, 176.3f)
            16 -> floatArrayOf(165.4f, 171.6f, 177.8f)
            17 -> floatArrayOf(166.3f, 172.3f, 178.4f)
            else -> floatArrayOf(166.6f, 172.7f, 178.7f)
        }
        else -> when (age) {
            1 -> floatArrayOf(72.3F, 75.0f, 77.7f)
            2 -> floatArrayOf(83.8F, 87.2f, 90.7f)
            3 -> floatArrayOf(91.8f, 95.6f, 99.4f)
            4 -> floatArrayOf(99.2f, 103.1f, 107.0f)
            5 -> floatArrayOf(106.0f, 110.2f, 114.5f)
            6 -> floatArrayOf(112.0f, 116.6f, 121.2f)
            7 -> floatArrayOf(117.6f, 122.5f, 127.6f)
            8 -> floatArrayOf(123.1f, 128.5f, 133.9f)
            9 -> floatArrayOf(128.3f, 134.1f, 139.9f)
            10 -> floatArrayOf(133.8f, 140.1f, 146.4f)
            11 -> floatArrayOf(140.0f, 146.6f, 153.3f)
            12 -> floatArrayOf(145.9f, 152.4f, 158.8f)
            13 -> floatArrayOf(150.3f, 156.3f, 162.3f)
            14 -> floatArrayOf(152.9f, 158.6f, 164.3f)
            15 -> floatArrayOf(154.3f, 159.8f, 165.3f)
            16 -> floatArrayOf(154.7f, 160.1f, 165.5f)
            17 -> floatArrayOf(154.9f, 160.3f, 165.7f)
            else -> floatArrayOf(155.2f, 160.6f, 165.9f)
        }
    }
}


/**
 * Same lookup shape as getNormalHeightRange. Gender 2 uses the first table, anything else the
 * second, and ages outside 1 to 17 get the final row.
 */
fun getNormalWeightRange(gender: Int, age: Int): FloatArray {

    return when (gender) {
        2 -> when (age) {
            1 -> floatArrayOf(10.05F, 11.23f, 12.54f)
            2 -> floatArrayOf(12.54f, 14.01f, 15.37f)
            3 -> floatArrayOf(14.65f, 16.39f, 18.37f)
            4 -> floatArrayOf(16.64f, 18.67f, 21.01f)
            5 -> floatArrayOf(18.98f, 21.46f, 24.38f)
            6 -> floatArrayOf(21.26f, 24.32f, 28.03f)
            7 -> floatArrayOf(24.06f, 28.05f, 33.08f)
            8 -> floatArrayOf(27.33f, 32.57f, 39.41f)
            9 -> floatArrayOf(30.46f, 36.92f, 45.52f)
            10 -> floatArrayOf(33.74f, 41.31f, 51.38f)
            11 -> floatArrayOf(37.69f, 46.33f, 57.58f)
            12 -> floatArrayOf(42.49f, 52.31f, 64.68f)
            13 -> floatArrayOf(48.08f, 59.04f, 72.6f)
            14 -> floatArrayOf(53.37f, 64.84f, 79.07f)
            15 -> floatArrayOf(57.08f, 68.35f, 82.45f)
            16 -> floatArrayOf(59.35f, 70.2f, 83.85f)
            17 -> floatArrayOf(60.68f, 71.2f, 84.45f)
            else -> floatArrayOf(61.4f, 71.73f, 84.72f)
        }
        else -> when (age) {
            1 -> floatArrayOf(9.4F, 10.48f, 11.73f)
            2 -> floatArrayOf(11.92F, 13.31f, 14.92f)
            3 -> floatArrayOf(14.13f, 15.83f, 17.81f)
            4 -> floatArrayOf(16.17f, 18.19f, 20.54f)
            5 -> floatArrayOf(18.26f, 20.66f, 23.5f)
            6 -> floatArrayOf(20.37f, 23.27f, 26.74f)
            7 -> floatArrayOf(22.64f, 26.16f, 30.45f)
            8 -> floatArrayOf(25.25f, 29.56f, 34.94f)
            9 -> floatArrayOf(28.19f, 33.51f, 40.32f)
            10 -> floatArrayOf(31.76f, 38.41f, 47.15f)
            11 -> floatArrayOf(36.1f, 44.09f, 54.78f)
            12 -> floatArrayOf(40.77f, 49.54f, 61.22f)
            13 -> floatArrayOf(44.79f, 53.55f, 64.99f)
            14 -> floatArrayOf(47.83f, 56.61f, 66.77f)
            15 -> floatArrayOf(49.82f, 57.72f, 67.61f)
            16 -> floatArrayOf(50.81f, 58.45f, 67.93f)
            17 -> floatArrayOf(51.2f, 58.73f, 68.04f)
            else -> floatArrayOf(51.41f, 58.88f, 68.1f)
        }
    }

}

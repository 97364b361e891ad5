/*
 * Month grid cells for the calendar library that draw each current-month day as a progress ring
 * around its date. A cell whose scheme holds a whole-number percentage gets a green arc for the
 * done part and a grey arc for the rest. A cell with no scheme value gets a full orange ring. The
 * ring radius is computed in onPreviewHook from the cell size and shared by the selected circle
 * and every scheme ring, so that hook must run before drawing. Days outside the current month are
 * left blank.
 */
package com.zenvolix.jingge.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView

import kotlin.math.min

class ProgressMonthView(context: Context) : MonthView(context) {

    /**
     * Set in onPreviewHook; zero until then, which would make every circle and arc empty.
     */
    private var radius = 0f

    //画笔（圆形）
    private val progressPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = dpToPx(context, 2.2f)
        color = Color.parseColor("#FF3EE15E")
    }

    private val noneProgressPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = dpToPx(context, 2.2f)
        color = Color.parseColor("#FFCCCCCC")
    }

    private val noFinishProgressPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeWidth = dpToPx(context, 2.2f)
        color = Color.parseColor("#FFFA6400")
    }

    override fun onPreviewHook() {
        //圆形半径宽度相对 MonthView 宽高较小一方哪/11，再*5
        radius = (min(mItemWidth, mItemHeight) / 11 * 5).toFloat()
    }

    //绘制选中的日子
    override fun onDrawSelected(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int, hasScheme: Boolean): Boolean {
        // Selection is only drawn for days in the displayed month; other days keep a blank cell.
        if (calendar?.isCurrentMonth != true) return false
        val cx = (x + mItemWidth / 2f)
        val cy = (y + mItemHeight / 2f)
        canvas?.drawCircle(cx, cy, radius, mSelectedPaint)
        // Returning false tells MonthView not to go on to onDrawScheme for this day, which is why
        // onDrawText draws the ring itself for selected days with a scheme.
        return false
    }

    //绘制任务记录
    override fun onDrawScheme(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int) {
        if (calendar?.isCurrentMonth != true) return

        //圆心
        val cx = (x + mItemWidth / 2f)
        val cy = (y + mItemHeight / 2f)

        //根据进度显示对应的弧度，没有进度值时为负数
        val sweepAngle = getAngle(calendar.scheme?.toInt() ?: -1)

        // A negative angle means no progress value, so a full 360 degree orange ring marks the day
        // as unfinished.
        if (sweepAngle < 0) {
            val oval = RectF(cx - radius, cy - radius, cx + radius, cy + radius)
            canvas?.drawArc(oval, 0F, 360F, false, noFinishProgressPaint)
            return
        }

        //绘制任务进度
        if (sweepAngle > 0) {
            val oval = RectF(cx - radius, cy - radius, cx + radius, cy + radius)
            // Starts at -90 degrees, the top of the circle, and sweeps clockwise; for example,
            // scheme "25" gives a 90 degree arc to the right side.
            canvas?.drawArc(oval, -90F, sweepAngle.toFloat(), false, progressPaint)
        }

        //绘制任务剩余进度
        val oval = RectF(cx - radius, cy - radius, cx + radius, cy + radius)
        // The grey arc starts where the green one ended and covers the remaining 360 - sweep
        // degrees; at 100% it has zero length, and at 0% it is a full grey ring.
        canvas?.drawArc(oval, (sweepAngle - 90).toFloat(), (360 - sweepAngle).toFloat(), false, noneProgressPaint)
    }

    //绘制文本（日期）
    override fun onDrawText(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean) {
        // Text is skipped for days outside the current month, matching the blank rings.
        if (calendar?.isCurrentMonth != true || !calendar.isCurrentMonth) return
        val baselineY = mTextBaseLine + y
        val cx = (x + mItemWidth / 2f)
        if (isSelected) {
            if (hasScheme) {
                // Redraws the ring under the date for a selected day, since the scheme pass is not
                // run after onDrawSelected.
                onDrawScheme(canvas, calendar, x, y)
            }
            canvas?.drawText(calendar.day.toString(), cx, baselineY, mSelectTextPaint)
        } else {
            canvas?.drawText(
                calendar.day.toString(), cx, baselineY,
                if (calendar.isCurrentDay) mCurDayTextPaint else if (calendar.isCurrentMonth) mCurMonthTextPaint else mOtherMonthTextPaint
            )
        }
    }

    /**
     * dp——>px
     */
    private fun dpToPx(context: Context, dpValue: Float): Float {
        val scale = context.resources.displayMetrics.density
        // The extra 0.5 is the usual rounding offset from the int conversion of dp values, kept
        // here even though the result stays a float.
        return dpValue * scale + 0.5f
    }

    /**
     * 获取进度值对应的角度
     *
     * @param progress 进度值
     * @return 角度值
     */
    private fun getAngle(progress: Int) = (progress * 3.6f)
}

/*
 * Draws each day cell of a month grid on top of the calendar library's MonthView, and only days of
 * the current month get anything drawn. onPreviewHook sizes the selection circle and the scheme
 * dot from the cell size. The three draw callbacks then share those radii and the text baseline.
 * The selected day gets a filled circle. A day with a scheme gets a small dot under its number.
 * Days after today are drawn with the other-month text paint.
 */
package com.zenvolix.jingge.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView
import com.jstudio.jkit.TimeKit

class SimpleMonthView(context: Context) : MonthView(context) {

    private var radius: Float = 0f
    private var dotRadius: Float = 0f

    private val whiteDotPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        isFilterBitmap = true
        color = Color.WHITE
    }

    override fun onPreviewHook() {
        // The radius is half the shorter cell side so the circle fits the cell, and the dot is a
        // ninth of that; for example, a 90x120 cell gives radius 45 and a dot radius of 5.
        radius = mItemWidth.coerceAtMost(mItemHeight) / 2F
        dotRadius = radius / 9
        mSchemePaint.style = Paint.Style.FILL
        mCurMonthTextPaint.isFakeBoldText = false
        mSelectTextPaint.isFakeBoldText = false
    }

    /**
     * Captured once when the view is created and reused on every draw to tell later days from
     * earlier ones.
     */
    private val today = java.util.Calendar.getInstance()

    override fun onDrawSelected(
        canvas: Canvas,
        calendar: Calendar,
        x: Int,
        y: Int,
        hasScheme: Boolean
    ): Boolean {
        // The boolean goes back to MonthView; this method returns false only after it has drawn
        // the white dot itself.
        if (!calendar.isCurrentMonth) return true
        val cx = x + mItemWidth / 2
        val cy = y + mItemHeight / 2
        val mtbl = y + mTextBaseLine
        canvas.drawCircle(cx.toFloat(), cy.toFloat(), radius, mSelectedPaint)
        if (calendar.hasScheme()) {
            // The dot sits three dot radii below the text baseline and is white so it shows on the
            // selected circle.
            canvas.drawCircle(cx.toFloat(), mtbl + 3 * dotRadius, dotRadius, whiteDotPaint)
            return false
        }
        return true
    }

    override fun onLoopStart(x: Int, y: Int) {}

    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {
        if (!calendar.isCurrentMonth) return
        val cx = x + mItemWidth / 2
        val mtbl = y + mTextBaseLine
        canvas.drawCircle(cx.toFloat(), mtbl + 3 * dotRadius, dotRadius, mSchemePaint)
    }

    override fun onDrawText(
        canvas: Canvas,
        calendar: Calendar,
        x: Int,
        y: Int,
        hasScheme: Boolean,
        isSelected: Boolean
    ) {
        if (!calendar.isCurrentMonth) return
        val mtbl = y + mTextBaseLine
        val cx = x + mItemWidth / 2
        val str = calendar.day.toString()
        canvas.drawText(
            str,
            cx.toFloat(), mtbl.toFloat(), when {
                calendar.isCurrentMonth && isSelected -> mSelectTextPaint
                // calendar.toString() is parsed as an integer and compared with today formatted as
                // yyyyMMdd, so a larger number means a later day. Selection is tested first, so a
                // selected later day still uses mSelectTextPaint.
                calendar.toString().run { toInt() > TimeKit.toPatternString(today.timeInMillis, "yyyyMMdd").toInt() } -> mOtherMonthTextPaint
                calendar.isCurrentMonth && !isSelected -> mCurMonthTextPaint
                else -> mOtherMonthTextPaint
            }
        )
    }
}

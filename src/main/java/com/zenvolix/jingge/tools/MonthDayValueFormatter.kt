/*
 * Turns an x index into a month/day label, so index 4 with a month value of 2 gives "3/5".
 */
package com.zenvolix.jingge.tools

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.jstudio.jkit.TimeKit
import java.util.Calendar

/**
 * chart x 坐标轴格式化
 */
class MonthDayValueFormatter(private val calendar: Calendar) : IndexAxisValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        val mouth = TimeKit.getMonth(calendar)
        // getMaximum is the largest day of any month, so indexes 0 to 30 pass whatever the month,
        // and any other index gives an empty label.
        val maxDay = calendar.getMaximum(Calendar.DAY_OF_MONTH) - 1
        return if (mouth in 0..11 && value.toInt() in 0..maxDay) {
            "${mouth + 1}/${value.toInt() + 1}"
        } else {
            ""
        }
    }
}

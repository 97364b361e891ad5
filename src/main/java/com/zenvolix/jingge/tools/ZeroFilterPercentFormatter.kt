/*
 * Pie chart percent labels that come out blank for zero or negative slices, so only positive
 * slices show a percentage.
 */
package com.zenvolix.jingge.tools

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.formatter.PercentFormatter

/**
 * 过滤为0的值
 */
class ZeroFilterPercentFormatter(pieChart: PieChart) : PercentFormatter(pieChart) {

    override fun getFormattedValue(value: Float): String {
        return if (value <= 0) "" else super.getFormattedValue(value)
    }
}

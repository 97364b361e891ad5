/*
 * Styles and fills a two-slice pie chart of calm versus sport connection time, with values shown
 * as percentages and no entry labels, hole, legend or description. setConnectTimeChartStyle sets
 * display options only, and setConnectTimeChartData replaces the chart data and redraws on each
 * call.
 */
package com.zenvolix.jingge.module.report

import android.graphics.Color
import com.zenvolix.jingge.R
import com.zenvolix.jingge.tools.ZeroFilterPercentFormatter
import com.zenvolix.jingge.tools.forColor
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry

fun PieChart.setConnectTimeChartStyle() {
    setUsePercentValues(true)
    setDrawEntryLabels(false)
    isDrawHoleEnabled = false
    holeRadius = 0f
    setDrawCenterText(false)
    legend.isEnabled = false
    description.isEnabled = false
}

fun PieChart.setConnectTimeChartData(calmTime: Int, sportTime: Int) {
    // When both times are zero, the data is cleared so the chart shows its empty state rather than
    // slices of a zero total.
    if (calmTime == 0 && sportTime == 0) {
        data = null
        notifyDataSetChanged()
        invalidate()
        return
    }
    // Because setUsePercentValues is on, slices show shares of the sum; for example, 30 and 90
    // display as 25% and 75%.
    val values = mutableListOf(
        PieEntry(calmTime.toFloat(), "calm"),
        PieEntry(sportTime.toFloat(), "sport")
    )

    val dataSet = PieDataSet(values, "connect_time")
    // Colors pair with entries by index: the first is calm, the second sport.
    dataSet.colors = arrayListOf(
        Color.parseColor("#FFF69FB6"),
        Color.parseColor("#FF9980F6")
    )

    dataSet.setDrawIcons(false)
    dataSet.setDrawValues(true)
    dataSet.valueFormatter = ZeroFilterPercentFormatter(this)
    dataSet.valueTextSize = 14f
    dataSet.valueTextColor = R.color.text_1_rev.forColor()
    data = PieData(dataSet)
    // Every data update replays a one-second vertical animation.
    animateY(1000, Easing.EaseInOutQuad)
    invalidate()

}

/*
 * Styles and fills the line charts on home cards. `setHomeCardChartStyle` applies the shared chart
 * style, then turns off touch, the right axis and the x axis. `fillHomeCardLineChartData` places
 * one entry per record at its list index and fits the right-axis range to the positive values.
 * `setHomeCardLineStyle` styles the data set, and its line colour and gradient fill depend on
 * `isHeight`.
 */
package com.zenvolix.jingge.module.home

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.zenvolix.jingge.R
import com.zenvolix.jingge.entity.RecordItem
import com.zenvolix.jingge.tools.forColor
import com.zenvolix.jingge.tools.setLineChartStyle
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.jstudio.jkit.ResKit.forAttrColor
import kotlin.math.max
import kotlin.math.min

internal fun setHomeCardChartStyle(context: Context, lineChart: LineChart, globalScrollView: NestedScrollView?) {
    setLineChartStyle(context, lineChart, globalScrollView)
    lineChart.setScaleXEnabled(true)
    lineChart.setDragEnabled(true)
    // With touch disabled, the chart ignores gestures even though X scaling and dragging are
    // switched on above.
    lineChart.setTouchEnabled(false)
    lineChart.axisRight.isEnabled = false
    lineChart.xAxis.isEnabled = false
}

/**
 * The list must be non-empty, because `first()` throws on an empty list.
 */
internal fun fillHomeCardLineChartData(dataArray: List<RecordItem>, context: Context, lineChart: LineChart, isHeight: Boolean = true) {
    lineChart.setDrawMarkers(false)
    lineChart.fitScreen()
    lineChart.resetTracking()
    lineChart.xAxis.axisMinimum = 0f
    val entryCount = dataArray.size
    // The maximum is the record count while the last index is count − 1, leaving one unit of space
    // after the last point.
    lineChart.xAxis.axisMaximum = entryCount.toFloat()
    // Both bounds start from the first value, even if it is zero or negative. After that, only
    // positive values can move them. Example: [4, 0, 7, 2] gives a lowest of 2 and a highest of 7,
    // so the axis runs from 1 to 8. Example: [0, 5, 3] keeps the lowest at 0, so the axis runs
    // from −1 to 6.
    var lowest = dataArray.first().value
    var highest = lowest
    val lineDateSets = ArrayList<ILineDataSet>()
    val entries = ArrayList<Entry>()
    for (index in 0..dataArray.lastIndex) {
        val item = dataArray[index]
        val value = item.value
        entries.add(Entry(index.toFloat(), value, item.value))
        if (value > 0) {
            highest = max(value, highest)
        }
        if (value > 0) {
            lowest = min(value, lowest)
        }
    }
    // The range is set on the right axis because the data set is bound to it in
    // `setHomeCardLineStyle`, even though that axis itself is hidden.
    lineChart.axisRight.axisMinimum = lowest - 1
    lineChart.axisRight.axisMaximum = highest + 1

    val lds = LineDataSet(entries, "week_home_card")
    setHomeCardLineStyle(context, lds, isHeight)

    if (lds.values.isNotEmpty()) {
        lineDateSets.add(lds)
    }
    lineChart.data = LineData(lineDateSets)
    // The chart must be notified and invalidated after replacing its data so it recalculates its
    // bounds and redraws.
    lineChart.notifyDataSetChanged()
    lineChart.invalidate()
}

internal fun setHomeCardLineStyle(
    context: Context,
    lds: LineDataSet,
    isHeight: Boolean = true
) {
    // The data set is bound to the right axis, which is the axis whose range
    // `fillHomeCardLineChartData` sets.
    lds.axisDependency = YAxis.AxisDependency.RIGHT
    lds.lineWidth = 1.5f
    lds.color = Color.parseColor(
        if (isHeight) "#FF07AEFF" else "#FF65CA00"
    )
    lds.setDrawCircles(false)
    lds.setDrawFilled(true)
    lds.setDrawValues(false)
    lds.setCircleColor(forColor(R.color.colorPrimary))
    // `CUBIC_BEZIER` draws a smoothed curve through the points instead of straight segments.
    lds.mode = LineDataSet.Mode.CUBIC_BEZIER
    lds.fillDrawable = if (isHeight) ContextCompat.getDrawable(context, R.drawable.gradient_height_line_chart_bg) else ContextCompat.getDrawable(context, R.drawable.gradient_weight_line_chart_bg)
    lds.setDrawHighlightIndicators(false)
    lds.setDrawHorizontalHighlightIndicator(false)
    lds.highLightColor = context.forAttrColor(R.attr.text_4)
    // A single point draws no visible line, so circles are turned on for that case only. Each
    // circle has radius 2 with a hole of radius 1, which keeps the lone value visible.
    if (lds.values != null && lds.values.size == 1) {
        lds.setDrawCircles(true)
        lds.setCircleColor(forColor(R.color.colorPrimary))
        lds.circleRadius = 2f
        lds.setDrawCircleHole(true)
        lds.circleHoleColor = context.forAttrColor(R.attr.text_1_rev)
        lds.circleHoleRadius = 1f
    }

}

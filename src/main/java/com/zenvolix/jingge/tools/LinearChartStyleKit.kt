/*
 * Configures an MPAndroidChart line chart and fills it with record values. setLineChartStyle sets
 * the look once: only the right axis is shown, with a default 20 to 180 range, and only horizontal
 * drag and scaling are on. fillDetailLineChartData turns the records into one data set, resets the
 * x range, overwrites that right-axis range and styles the set with one of the two line-style
 * functions. Data sets and the lines from addLimitLine are both tied to the right axis, so limits
 * share the scale of the plotted values.
 */
package com.zenvolix.jingge.tools

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.zenvolix.jingge.R
import com.zenvolix.jingge.entity.RecordItem
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.LargeValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.jstudio.jkit.ResKit
import kotlin.math.max
import kotlin.math.min

/**
 * The scroll view is optional, and only when one is given is it passed to resolveScrollConflict,
 * after every other setting.
 */
fun setLineChartStyle(context: Context, lineChart: LineChart, scrollView: NestedScrollView?) {
    lineChart.setDrawGridBackground(false)
    lineChart.description.isEnabled = false
    lineChart.setDrawBorders(false)
    // Only the right axis is enabled, and both line styles bind their data sets to it, so its
    // range and grid give the vertical scale.
    lineChart.axisRight.isEnabled = true
    lineChart.axisLeft.isEnabled = false
    lineChart.axisRight.gridColor = ResKit.forAttrColor(context, R.attr.divider_1)
    lineChart.axisRight.gridLineWidth = 0.5f
    lineChart.setTouchEnabled(true)
    lineChart.isDragEnabled = true
    lineChart.isScaleXEnabled = true
    lineChart.isScaleYEnabled = false

    val l = lineChart.legend
    l.isEnabled = false

    lineChart.setNoDataTextColor(forColor(R.color.colorPrimary))
    lineChart.setNoDataText(forString(R.string.no_data))

    val xAxis = lineChart.xAxis
    // The x axis is hidden, so the label, line and clipping settings below have no visible effect
    // until it is enabled again.
    xAxis.isEnabled = false
    xAxis.setDrawAxisLine(true)
    xAxis.setDrawGridLines(false)
    xAxis.position = XAxis.XAxisPosition.BOTTOM
    xAxis.textColor = ResKit.forAttrColor(context, R.attr.text_4)
    xAxis.setCenterAxisLabels(false)
    xAxis.axisLineColor = ResKit.forAttrColor(context, R.attr.text_1)
    xAxis.granularity = 1f
    xAxis.axisMinimum = 0f
    xAxis.setAvoidFirstLastClipping(true)

    val yAxis = lineChart.axisRight
    yAxis.granularity = 1f
    yAxis.valueFormatter = LargeValueFormatter()
    yAxis.setDrawGridLines(true)
    yAxis.setDrawZeroLine(true)
    yAxis.setDrawLabels(true)
    yAxis.setDrawAxisLine(false)
    yAxis.spaceTop = 20f
    yAxis.spaceBottom = 20f
    // This 20 to 180 range is only a default, because fillDetailLineChartData replaces both bounds
    // from the data.
    yAxis.axisMinimum = 20f
    yAxis.axisMaximum = 180f
    yAxis.labelCount = 6
    yAxis.axisLineColor = ResKit.forAttrColor(context, R.attr.text_4)
    yAxis.zeroLineColor = ResKit.forAttrColor(context, R.attr.text_1)
    yAxis.textColor = ResKit.forAttrColor(context, R.attr.text_4)
    if (scrollView != null) lineChart.resolveScrollConflict(scrollView)
}

/**
 * @param context context for get style
 * @param lineChart lineChart for set data
 * @param dataArray list of data to be displayed
 * @param isHeight `true` for height, so the color should be blue
 *                 `false` for weight, so the color should be green
 */
fun fillDetailLineChartData(
    dataArray: List<RecordItem>,
    context: Context,
    lineChart: LineChart,
    isHeight: Boolean = true,
    limitValueLow: Float = 999f,
    limitValueHigh: Float = -999f
) {
    // Touch is turned off for an empty list, and fitScreen and resetTracking clear any zoom or
    // touch state left from the previous data.
    lineChart.setDrawMarkers(false)
    lineChart.setTouchEnabled(dataArray.isNotEmpty())
    lineChart.fitScreen()
    lineChart.resetTracking()
    lineChart.xAxis.axisMinimum = 0f
    // Entries sit at x = 0 to size - 1, so a maximum of size leaves one empty unit after the last
    // point; three records give a 0 to 3 axis.
    lineChart.xAxis.axisMaximum = (dataArray.size).toFloat()
    // Example: values 60, 58 and 63 give minValue 58 and maxValue 63, and an empty list leaves
    // both at 0.
    var minValue = dataArray.firstOrNull()?.value ?: 0f
    var maxValue = dataArray.firstOrNull()?.value ?: 0f
    val dataSets = arrayListOf<ILineDataSet>()
    val values = arrayListOf<Entry>()
    dataArray.forEachIndexed { index, recordItem ->
        values.add(Entry(index.toFloat(), recordItem.value, recordItem))
        // only positive values count towards the y-axis range
        if (recordItem.value > 0) {
            maxValue = max(recordItem.value, maxValue)
            minValue = min(recordItem.value, minValue)
        }
    }

    // The defaults of 999 and -999 lose to typical values in min and max, so they widen the range
    // only when real limits are passed. With 58 and 63 and no limits the axis runs 53 to 73, and a
    // low limit of 50 moves the bottom to 45.
    minValue = min(minValue, limitValueLow)
    lineChart.axisRight.axisMinimum = minValue - 5
    maxValue = max(maxValue, limitValueHigh)
    lineChart.axisRight.axisMaximum = maxValue + 10

    val lineDataSet = LineDataSet(values, if (isHeight) "height" else "weight")
    if (isHeight) setHeightLineStyle(context, lineDataSet) else setWeightLineStyle(context, lineDataSet)
    // An empty list adds no data set, so the chart receives LineData without any sets.
    if (lineDataSet.values.isNotEmpty()) dataSets.add(lineDataSet)

    val lineData = LineData(dataSets)
    lineChart.data = lineData
    lineChart.notifyDataSetChanged()
    lineChart.invalidate()
}

/**
 * Reads the entries for its single-point check, so it must run after the values are in the set, as
 * fillDetailLineChartData does.
 */
fun setWeightLineStyle(context: Context, lds: LineDataSet) {
    lds.axisDependency = YAxis.AxisDependency.RIGHT
    lds.lineWidth = 1.5f
    lds.color = Color.parseColor("#FF65CA00")
    lds.setDrawCircles(false)
    lds.setDrawFilled(true)
    lds.setDrawValues(false)
    lds.circleColor = forColor(R.color.colorPrimary)
    lds.mode = LineDataSet.Mode.CUBIC_BEZIER
    lds.fillDrawable = ContextCompat.getDrawable(context, R.drawable.gradient_weight_line_chart_bg)
    lds.setDrawHighlightIndicators(true)
    lds.setDrawHorizontalHighlightIndicator(false)
    lds.highLightColor = ResKit.forAttrColor(context, R.attr.text_4)
    if (lds.values != null) {
        // A single entry draws no line segment, so a small circle with a hole is drawn to keep
        // that point visible.
        if (lds.values.size == 1) {
            lds.setDrawCircles(true)
            lds.circleColor = forColor(R.color.colorPrimary)
            lds.circleRadius = 2f
            lds.setDrawCircleHole(true)
            lds.circleHoleColor = ResKit.forAttrColor(context, R.attr.text_1_rev)
            lds.circleHoleRadius = 1f
        }
    }
}

/**
 * Matches setWeightLineStyle except for the line colour and the fill drawable, so changes to one
 * usually belong in both.
 */
fun setHeightLineStyle(context: Context, lds: LineDataSet) {
    lds.axisDependency = YAxis.AxisDependency.RIGHT
    lds.lineWidth = 1.5f
    lds.color = Color.parseColor("#FF07AEFF")
    lds.setDrawCircles(false)
    lds.setDrawFilled(true)
    lds.setDrawValues(false)
    lds.circleColor = forColor(R.color.colorPrimary)
    lds.mode = LineDataSet.Mode.CUBIC_BEZIER
    lds.fillDrawable = ContextCompat.getDrawable(context, R.drawable.gradient_height_line_chart_bg)
    lds.setDrawHighlightIndicators(true)
    lds.setDrawHorizontalHighlightIndicator(false)
    lds.highLightColor = ResKit.forAttrColor(context, R.attr.text_4)
    if (lds.values != null) {
        if (lds.values.size == 1) {
            lds.setDrawCircles(true)
            lds.circleColor = forColor(R.color.colorPrimary)
            lds.circleRadius = 2f
            lds.setDrawCircleHole(true)
            lds.circleHoleColor = ResKit.forAttrColor(context, R.attr.text_1_rev)
            lds.circleHoleRadius = 1f
        }
    }
}

/**
 * Adds to the right axis without removing earlier lines, so repeated calls stack limit lines; the
 * dash pattern is 10 on and 5 off, starting 10 into the pattern.
 */
fun LineChart.addLimitLine(limit: Float, label: String, color: Int) {
    val line = LimitLine(limit, label).also {
        it.lineWidth = 0.5f
        it.textSize = 8f
        it.textColor = color
        it.enableDashedLine(10f, 5f, 10f)
        it.lineColor = color
        it.labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
    }
    this.axisRight.addLimitLine(line)
}

/*
 * Configures and fills a combined chart that draws skeleton readings as line segments on the left
 * axis and training intensity as gradient bars on the right axis. The style function is meant to
 * run once per chart, and the data function on each refresh. The data function resets zoom and
 * axis limits, builds both layers and then stretches the two y-axes in opposite directions. Each
 * builder sorts its records by time and maps each record to an x position against midnight of its
 * earliest record's day.
 */
package com.zenvolix.jingge.module.report

import android.graphics.Color
import androidx.core.widget.NestedScrollView
import com.zenvolix.jingge.R
import com.zenvolix.jingge.entity.ReportChartData
import com.zenvolix.jingge.tools.HourMinuteValueFormatter
import com.zenvolix.jingge.tools.calChartXPosition
import com.zenvolix.jingge.tools.forColor
import com.zenvolix.jingge.tools.forString
import com.zenvolix.jingge.tools.resolveScrollConflict
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.jstudio.jkit.LogKit
import com.jstudio.jkit.TimeKit
import java.util.Calendar

/**
 * Allows horizontal drag and zoom but not vertical zoom; the right axis draws only dashed grid
 * lines, and the left axis draws nothing. When a NestedScrollView is passed, it is handed to
 * resolveScrollConflict.
 */
fun CombinedChart.setSkeletonAndTrainChartStyle(nestedScrollView: NestedScrollView?) {
    isDragEnabled = true
    setScaleXEnabled(true)
    setScaleYEnabled(false)
    legend.isEnabled = false
    description.isEnabled = false
    setDrawBorders(false)
    setTouchEnabled(true)
    setDrawGridBackground(false)
    setNoDataText(R.string.no_data.forString())
    setNoDataTextColor(R.color.colorPrimary.forColor())
    xAxis.apply {
        granularity = 1f
        axisMinimum = 0f
        isEnabled = true
        position = XAxis.XAxisPosition.BOTTOM
        valueFormatter = HourMinuteValueFormatter()
        setDrawAxisLine(false)
        setDrawGridLines(false)
        setCenterAxisLabels(false)
        setAvoidFirstLastClipping(false)
    }
    axisRight.apply {
        isEnabled = true
        gridLineWidth = 0.5f
        gridColor = R.color.divider_1.forColor()
        spaceTop = 10f
        setDrawLabels(false)
        setDrawZeroLine(false)
        setDrawAxisLine(false)
        setDrawGridLines(true)
        enableGridDashedLine(10f, 5f, 10f)
    }
    axisLeft.apply {
        isEnabled = true
        setDrawLabels(false)
        setDrawZeroLine(false)
        setDrawAxisLine(false)
        setDrawGridLines(false)
    }
    nestedScrollView?.let {
        resolveScrollConflict(it)
    }
}

fun CombinedChart.setSkeletonAndTrainChartData(
    trainList: List<ReportChartData>?,
    impactList: List<ReportChartData>,
) {
    // When both lists are empty the chart drops its data and shows the no-data text instead of
    // keeping stale entries.
    if (trainList.isNullOrEmpty() && impactList.isEmpty()) {
        data = null
        notifyDataSetChanged()
        invalidate()
        return
    }
    // Drops the previous data, zoom, touch state and shifted axis limits before new data is set.
    clear()
    fitScreen()
    resetTracking()
    axisRight.resetAxisMaximum()
    axisLeft.resetAxisMinimum()
    LogKit.d(javaClass.simpleName, trainList?.lastOrNull()?.recordTime.toString())
    // Each layer is only built from a non-empty list, because both builders read the first sorted
    // record.
    data = CombinedData().apply {
        if (impactList.isNotEmpty()) setData(buildSkeletonLineData(impactList))
        if (!trainList.isNullOrEmpty()) setData(buildTrainBarData(trainList))
    }
    xAxis.apply {
        // Half a unit of padding on each side keeps the first and last bars, which are centred on
        // their x values, from being cut off at the edges.
        axisMinimum = -0.5f
        axisMaximum = data.xMax + 0.5f
    }
    axisRight.apply {
        // This adds 240 to the maximum computed for the new bars, so the bars sit in the lower
        // part of the chart. Lowering the left minimum below pushes the lines into the upper part,
        // so the two layers overlap less.
        axisMaximum += 240f
    }
    axisLeft.apply {
        axisMinimum -= 240f
    }
    invalidate()
    animateY(1000)
}

/**
 * Precondition: the list must be non-empty, since first() on the sorted list throws otherwise.
 */
private fun buildSkeletonLineData(list: List<ReportChartData>): LineData {
    // 首先，将数据以时间戳排序
    val sortedList = list.sortedBy { it.recordTime }
    // 其0起始时间戳
    val allStartTimestamp =
        TimeKit.startTimeInMillisOfToday(Calendar.getInstance().apply {
            timeInMillis = sortedList.first().recordTime
        })

    // 根据时间拆分数据，相邻两条间隔超过10分钟即切割
    val temp: MutableList<MutableList<Entry>> = mutableListOf()
    // 切割点
    var cutIndex = 0
    // The loop runs to size inclusive, so the final run is flushed when i equals size. For
    // example, records at 0, 5 and 20 minutes split at i=2, because the 15-minute gap is over 10
    // minutes, giving the segments [0,5] and [20].
    for (i in 1..sortedList.size) {
        if (i == sortedList.size || sortedList[i].recordTime - sortedList[i - 1].recordTime > 10 * 60 * 1000) {
            temp.add(sortedList.subList(cutIndex, i).map {
                // ReportChartData -> Entry
                val xAxisValue = calChartXPosition(it.recordTime, allStartTimestamp)
                Entry(xAxisValue, it.value)
            }.toMutableList())
            cutIndex = i
        }
    }
    // 转换成ILineDataSet
    val dataSets = temp
        .mapIndexed { index, subList -> buildSkeletonDataSet(subList, "SK$index") }

    return LineData(dataSets)
}

private fun buildSkeletonDataSet(entries: List<Entry>, label: String): LineDataSet {
    return LineDataSet(entries, label).apply {
        lineWidth = 1f
        mode = LineDataSet.Mode.CUBIC_BEZIER
        color = Color.parseColor("#FF91B4FF")
        valueFormatter = HourMinuteValueFormatter()
        axisDependency = YAxis.AxisDependency.LEFT
        setDrawFilled(false)
        setDrawValues(false)
        setDrawCircles(false)
        setDrawHighlightIndicators(false)
        setDrawHorizontalHighlightIndicator(false)
        // A one-entry segment has no line to draw, so it is shown as a small solid dot instead.
        if (entries.size == 1) {
            setDrawCircles(true)
            setCircleColor(Color.parseColor("#FF91B4FF"))
            circleRadius = 2f
            setDrawCircleHole(false)
        }
    }
}

private fun buildTrainBarData(list: List<ReportChartData>): BarData {
    // 首先，将数据以时间戳排序
    val sortedList = list.sortedBy { it.recordTime }
    // 其0起始时间戳
    val allStartTimestamp =
        TimeKit.startTimeInMillisOfToday(Calendar.getInstance().apply {
            timeInMillis = sortedList.first().recordTime
        })
    // All training records go into one bar set without splitting, and highlighting is turned off
    // for it.
    val dataSet = BarDataSet(sortedList.map {
        // create chart entry
        val xAxisValue = calChartXPosition(it.recordTime, allStartTimestamp)
        BarEntry(xAxisValue, it.value)
    }, "train_intensity").apply {
        setDrawValues(false)
        isHighlightEnabled = false
        setGradientColor(Color.parseColor("#FF87AEFF"), Color.parseColor("#FFDCD0FF"))
        axisDependency = YAxis.AxisDependency.RIGHT
    }
    return BarData(dataSet)
}

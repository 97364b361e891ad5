/*
 * Configures and fills charting-library charts for foot-posture reports: a line chart of timed
 * values and a pie chart of shares by toe-off-roll type. Each style function sets a chart's fixed
 * look, and each data function replaces its data. On the line path, records are sorted by time and
 * split into segments wherever the gap between them exceeds ten minutes. Each record's x position
 * is computed against a start calendar taken from the first record, after TimeKit.setTime(this, 0,
 * 0, 0) is applied to it. The pie path reads one value for each of three types into fixed slices.
 */
package com.zenvolix.jingge.module.report

import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonApp
import com.zenvolix.jingge.entity.ReportChartData
import com.zenvolix.jingge.entity.ToeOffRoll
import com.zenvolix.jingge.tools.ZeroFilterPercentFormatter
import com.zenvolix.jingge.tools.calChartXPosition
import com.zenvolix.jingge.tools.forColor
import com.zenvolix.jingge.tools.forString
import com.zenvolix.jingge.tools.resolveScrollConflict
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.jstudio.jkit.TimeKit
import java.util.ArrayList
import java.util.Calendar

/**
 * Dragging stays on while zooming is off on both axes. Only the right axis is enabled and draws
 * grid lines, and every data set binds to it in buildFpLineDataSet.
 */
fun LineChart.setFootPostureChartStyle(nestedScrollView: NestedScrollView?) {
    setDrawGridBackground(false)
    description.isEnabled = false
    setDrawBorders(false)
    setTouchEnabled(true)
    isDragEnabled = true
    isScaleXEnabled = false
    isScaleYEnabled = false

    legend.isEnabled = false

    setNoDataTextColor(forColor(R.color.colorPrimary))
    setNoDataText(forString(R.string.no_data))

    xAxis.apply {
        isEnabled = true
        granularity = 1f
        setDrawLabels(false)
        setDrawAxisLine(false)
        setDrawGridLines(false)
        isCenterAxisLabels = false
        setAvoidFirstLastClipping(true)
        position = XAxis.XAxisPosition.BOTTOM
    }

    axisRight.apply {
        isEnabled = true
        gridColor = forColor(R.color.divider_1)
        gridLineWidth = 0.5f
        // Pads the right axis above and below the data range so curve peaks and fills are not
        // drawn against the chart edges.
        spaceTop = 20F
        spaceBottom = 20F
        setDrawLabels(false)
        setDrawZeroLine(false)
        setDrawAxisLine(false)
        setDrawGridLines(true)
    }
    axisLeft.apply {
        isEnabled = false
        setDrawLabels(false)
        setDrawZeroLine(false)
        setDrawAxisLine(false)
        setDrawGridLines(false)
    }
    nestedScrollView?.let {
        this.resolveScrollConflict(it)
    }
}

fun LineChart.setFootPostureChartData(list: List<ReportChartData>) {
    // An empty list clears the data so the no-data text set in the style function shows instead of
    // the previous lines.
    if (list.isEmpty()) {
        data = null
        notifyDataSetChanged()
        invalidate()
        return
    }
    // Resets the viewport and touch tracking before new data is set, so a drag from earlier data
    // does not carry over.
    fitScreen()
    resetTracking()
    val lineData = buildFootPostureLineData(list)
    data = lineData
    invalidate()
    animateY(1000)
}

private fun buildFootPostureLineData(list: List<ReportChartData>): LineData {
    // Requires a non-empty list, because first() throws on an empty one. The caller returns early
    // for that case.
    val sortedList = list.sortedBy { it.recordTime }
    val lineEntryGroupList: MutableList<List<Entry>> = mutableListOf()

    val startTimeStamp: Calendar = Calendar.getInstance().apply {
        timeInMillis = sortedList.first().recordTime
        TimeKit.setTime(this, 0, 0, 0)
    }

    var curIndex = 0

    // Start a new line segment wherever two consecutive records are more than 10 minutes apart
    for (index in 1..sortedList.size) {
        // The loop runs one step past the last index, so the final segment is always emitted.
        // Example, with records at 0, 5 and 20 minutes: at index 1 the gap is 5 minutes, so the
        // loop continues. At index 2 the gap is 15 minutes, so records [0,2) are added. At index 3
        // the remaining record [2,3) is added. A gap of exactly 10 minutes keeps both records in
        // one segment.
        if (index != sortedList.size) {
            val preEntity = sortedList[index - 1]
            val curEntity = sortedList[index]
            if (curEntity.recordTime - preEntity.recordTime <= 10 * 60 * 1000) {
                continue
            }
        }
        lineEntryGroupList.add(
            sortedList.subList(curIndex, index)
                .map {
                    val x = calChartXPosition(it.recordTime, startTimeStamp.timeInMillis)
                    Entry(x, it.value)
                }
        )
        curIndex = index
    }

    // Each segment becomes its own data set, labelled FP0, FP1 and so on, so no line is drawn
    // across a gap.
    return LineData(lineEntryGroupList.mapIndexed { index, entries ->
        return@mapIndexed buildFpLineDataSet(entries, "FP${index}")
    })
}

private fun buildFpLineDataSet(entries: List<Entry>, label: String): LineDataSet {
    return LineDataSet(entries, label).apply {
        lineWidth = 1f
        mode = LineDataSet.Mode.CUBIC_BEZIER
        axisDependency = YAxis.AxisDependency.RIGHT
        color = Color.parseColor("#FF8DB1FF")

        fillDrawable = ContextCompat.getDrawable(
            CommonApp.obtain(),
            R.drawable.gradient_foot_posture
        )
        setDrawFilled(true)
        setDrawValues(false)

        setDrawCircles(false)
        setDrawHighlightIndicators(false)
        setDrawHorizontalHighlightIndicator(false)

        // A one-entry segment has no line to draw, so a small filled circle marks the point
        // instead.
        if (entries.size == 1) {
            setDrawCircles(true)
            circleColor = Color.parseColor("#FF8DB1FF")
            circleRadius = 2f
            setDrawCircleHole(false)
        }
    }
}

/**
 * Slice values are shown as percentages of the total. The slice names appear only in the vertical
 * legend on the right, because entry labels are off.
 */
fun PieChart.setFootPostureCountChartStyle() {
    usePercentValues = true
    setDrawCenterText(false)
    setDrawEntryLabels(false)
    legend.apply {
        isEnabled = true
        formToTextSpace = 2f

        setEntryLabelTextSize(16f)
        xEntrySpace = 20f
        yEntrySpace = 10f
        textSize = 12f
        isWordWrapEnabled = true

        orientation = Legend.LegendOrientation.VERTICAL
        verticalAlignment = Legend.LegendVerticalAlignment.CENTER
        horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
    }
    description.isEnabled = false
}

fun PieChart.setFootPostureCountChartData(toeOffRollList: List<ToeOffRoll>) {
    if (toeOffRollList.isEmpty()) {
        data = null
        notifyDataSetChanged()
        invalidate()
        return
    }

    // The slices always appear in the order type 3, 2, 1. A missing type gives a zero slice, and
    // for a duplicated type only its first record counts.
    val entries = ArrayList<PieEntry>()
    entries.add(
        PieEntry(
            (toeOffRollList.firstOrNull { it.type == 3 }?.toeOffRoll ?: 0f),
            "正常足姿态分析"
        )
    )
    entries.add(
        PieEntry(
            (toeOffRollList.firstOrNull { it.type == 2 }?.toeOffRoll ?: 0f),
            "低风险足姿态"
        )
    )
    entries.add(
        PieEntry(
            (toeOffRollList.firstOrNull { it.type == 1 }?.toeOffRoll ?: 0f),
            "高风险足姿态"
        )
    )

    val dataSet = PieDataSet(entries, "")
    // These colours are applied to the slices by position, so their order must follow the order of
    // the entries above.
    dataSet.colors = arrayListOf(
        Color.parseColor("#FFA3E35C"),
        Color.parseColor("#FF95B9FF"),
        Color.parseColor("#FFFD9191")
    )

    dataSet.valueFormatter = ZeroFilterPercentFormatter(this)
    dataSet.valueTextSize = 11f
    dataSet.valueTextColor = forColor(R.color.text_1)
    data = PieData(dataSet)
    animateY(1000, Easing.EaseInOutQuad)
    invalidate()
}

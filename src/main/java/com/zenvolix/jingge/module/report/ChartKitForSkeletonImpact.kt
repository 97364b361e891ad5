/*
 * Sets up and fills two MPAndroidChart charts for skeleton impact data: a pie chart of the share
 * of each of five impact levels, and a line chart of per-record level values across a day. The
 * style extensions fix legend, axes and touch behaviour; the data extensions build datasets,
 * replace the chart data and redraw with a vertical animation. For the line chart, records are
 * sorted by recordTime, placed on the x axis relative to midnight of the earliest record's day,
 * and cut into segments wherever consecutive records are more than ten minutes apart. Each segment
 * yields one dataset per level, coloured by its label.
 */
package com.zenvolix.jingge.module.report

import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonApp
import com.zenvolix.jingge.entity.ImpactDistribution
import com.zenvolix.jingge.entity.SkeletonImpact
import com.zenvolix.jingge.tools.HourMinuteValueFormatter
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
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.jstudio.jkit.setTime
import java.util.ArrayList
import java.util.Calendar
import kotlin.comparisons.compareValues

/**
 * Values are shown as percentages of the total, with no slice labels; a centred, wrapping legend
 * names the levels instead.
 */
fun PieChart.setSkeletonImpactCountChartStyle() {
    this.setUsePercentValues(true)
    this.setDrawCenterText(false)//是否在PieChart图表正中显示文本
    this.setDrawEntryLabels(false)
    legend.isEnabled = true
    legend.formToTextSpace = 2f
    setEntryLabelTextSize(16f)
    legend.xEntrySpace = 20f
    legend.yEntrySpace = 10f
    legend.isWordWrapEnabled = true
    legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
    description.isEnabled = false
}

//加载数据
fun PieChart.setSkeletonImpactCountChartData(impactDistribution: ImpactDistribution) {
    // Entries are added in fixed order g2, g4, g6, g8, g10, and the colour list below is matched
    // by index, so both lists must keep the same order. These colours are the same ones
    // buildSIDataSet uses for each level.
    val entities = ArrayList<PieEntry>()
    entities.add(PieEntry(impactDistribution.g2, "骨骼1级冲击"))
    entities.add(PieEntry(impactDistribution.g4, "骨骼2级冲击"))
    entities.add(PieEntry(impactDistribution.g6, "骨骼3级冲击"))
    entities.add(PieEntry(impactDistribution.g8, "骨骼4级冲击"))
    entities.add(PieEntry(impactDistribution.g10,"骨骼5级冲击"))

    val colors = ArrayList<Int>().also {
        it.add(Color.parseColor("#FFA4BF"))
        it.add(Color.parseColor("#B2C4FF"))
        it.add(Color.parseColor("#FFE258"))
        it.add(Color.parseColor("#BFF3FF"))
        it.add(Color.parseColor("#BAA3FF"))
    }
    PieDataSet(entities, "").apply {
        this.colors = colors
        valueFormatter = ZeroFilterPercentFormatter(this@setSkeletonImpactCountChartData)
        valueTextSize = 11f
        valueTextColor = forColor(R.color.text_1)
    }.also {
        // Assigning data replaces any earlier pie data before the animation and redraw.
        data = PieData(it)
    }
    this.animateY(1000, Easing.EaseInOutQuad)
    invalidate()
}

/***********************************g折线图************************************************************************/
fun LineChart.setSkeletonImpactDetailChartStyle(
    nestedScrollView: NestedScrollView?
) {
    // Only horizontal zoom and drag are allowed, so the vertical scale stays fixed while the time
    // range is browsed.
    setDrawGridBackground(false)
    description.isEnabled = false
    setDrawBorders(false)
    setTouchEnabled(true)
    setDragEnabled(true)
    setScaleXEnabled(true)
    setScaleYEnabled(false)
    legend.isEnabled = false
    setNoDataTextColor(forColor(R.color.colorPrimary))
    setNoDataText(forString(R.string.no_data))

    //设置X轴
    this.xAxis.apply {
        isEnabled = true
        // The axis starts at 0, and values from calChartXPosition are measured from the start of
        // the day.
        axisMinimum = 0f
        setDrawAxisLine(false)
        setDrawGridLines(false)
        setCenterAxisLabels(false)
        setAvoidFirstLastClipping(true)
        granularity = 1f
        position = XAxis.XAxisPosition.BOTTOM
        valueFormatter = HourMinuteValueFormatter()
    }

    //获取Y轴右侧（和左侧）的轴线（线条）。设置颜色、宽度
    axisRight.apply {
        // The right axis is kept on only to draw dashed horizontal grid lines without labels.
        // Every line dataset depends on the RIGHT axis, so the left axis can be disabled entirely.
        isEnabled = true
        setSpaceTop(10f)
        gridColor = forColor(R.color.divider_1)
        gridLineWidth = 0.5f
        enableGridDashedLine(10f, 5f, 10f)
        setDrawLabels(false)
        setDrawZeroLine(false)
        setDrawAxisLine(false)
        setDrawGridLines(true)
    }
    //获取Y轴左侧（和右侧）的标签样式。
    axisLeft.apply {
        isEnabled = false
        setDrawLabels(false)
        setDrawZeroLine(false)
        setDrawAxisLine(false)
        setDrawGridLines(false)
    }

    //解决scrollView滑动冲突
    nestedScrollView?.let {
        // Runs only when a scroll view is supplied.
        this.resolveScrollConflict(nestedScrollView)
    }
}

fun LineChart.setSkeletonImpactDetailCHartData(skeletonImpact: List<SkeletonImpact>) {
    // With no records, the data is set to null so the chart shows the no-data text set in the
    // style function.
    if (skeletonImpact.isEmpty()) {
        data = null
        notifyDataSetChanged()
        invalidate()
        return
    }
    // re set
    clear()
    // Clears old data and resets zoom and touch tracking, so the previous zoom does not carry over
    // to the new data.
    this.fitScreen()//去除缩放
    resetTracking()
    val lineData = buildSkeletonImpactLineData(skeletonImpact)

    //set data
    this.data = lineData
    invalidate()
    this.animateY(1000)
}

private fun buildSkeletonImpactLineData(skeletonImpact: List<SkeletonImpact>): LineData {
    // Sorting ascending is needed both for the gap test between neighbours and for first() to be
    // the earliest record.
    val skeletonImpactSortByRecordTime = skeletonImpact.sortedWith { o, o1 ->
        compareValues(o.recordTime, o1.recordTime)
    }

    // The earliest record's time with setTime(0, 0, 0) applied becomes the base passed to
    // calChartXPosition for every point.
    val startOfDay = Calendar.getInstance().also {
        it.timeInMillis = skeletonImpactSortByRecordTime.first().recordTime
        it.setTime(0, 0, 0)
    }

    // Index 0..4 holds the segments of levels g2, g4, g6, g8 and g10.
    val siDataSets = List(5) { ArrayList<LineDataSet>() }// 5 * (list(line data set) ) for multi data sets in type
    var from = 0
    // split into segments wherever two records are more than 10 minutes apart
    for (to in 1..skeletonImpactSortByRecordTime.size) {
        // to reaches size so the last open segment is flushed, and the short-circuit stops the
        // index access at that point. 600000 ms is ten minutes. Example: records at 0, 5, 20 and
        // 22 minutes give a gap at to = 2, so segment [0, 2), then to = 4 gives segment [2, 4).
        if (to == skeletonImpactSortByRecordTime.size || (skeletonImpactSortByRecordTime[to].recordTime - skeletonImpactSortByRecordTime[to - 1].recordTime) > 600000) {
            val entrys = List(5) { ArrayList<Entry>() }
            skeletonImpactSortByRecordTime.subList(from, to).forEach { si ->
                for (i in 0 until 5) {
                    val recordTime = si.recordTime
                    // getGes() is read by index 0..4, so it must hold at least five values.
                    entrys[i].add(Entry(calChartXPosition(recordTime, startOfDay.timeInMillis), si.getGes()[i].toFloat()))
                }
            }
            for (index in 0 until 5) {
                // The label is the level plus the segment end, e.g. index 1 and to = 4 give "g44".
                // Each label holds exactly one "g", so the substring tests in buildSIDataSet match
                // only the level prefix; "g10…" falls through to the else branch.
                siDataSets[index].add(buildSIDataSet(entrys[index], "g${(index * 2) + 2}$to"))
            }
            // The next segment starts where this one ended.
            from = to
        }
    }
    // Datasets are flattened level by level: all g2 segments first, then g4, and so on.
    val dataSets = ArrayList<ILineDataSet>().also {
        siDataSets.forEach { list ->
            it.addAll(list)
        }
    }
    return LineData(dataSets)
}

private fun buildSIDataSet(entries: List<Entry>, label: String): LineDataSet {
    val dataSet = LineDataSet(entries, label)
    dataSet.apply {
        lineWidth = 1f
        mode = LineDataSet.Mode.CUBIC_BEZIER
        axisDependency = YAxis.AxisDependency.RIGHT
        valueFormatter = HourMinuteValueFormatter()
        color = if (label.contains("g2")) {
            Color.parseColor("#FFA4BF")
        } else if (label.contains("g4")) {
            Color.parseColor("#B2C4FF")
        } else if (label.contains("g6")) {
            Color.parseColor("#FFE258")
        } else if (label.contains("g8")){
            Color.parseColor("#BFF3FF")
        } else {
            Color.parseColor("#BAA3FF")
        }
        //渐变填充
        fillDrawable = if (label.contains("g2")) gradientDrawable(R.drawable.gradient_skeleton_impact_g2) else if (label.contains("g4")) gradientDrawable(R.drawable.gradient_skeleton_impact_g4) else if (label.contains("g6")) gradientDrawable(R.drawable.gradient_skeleton_impact_g6) else if (label.contains("g8")) gradientDrawable(R.drawable.gradient_skeleton_impact_g8) else gradientDrawable(R.drawable.gradient_skeleton_impact_g10)
        setDrawFilled(true)
        setDrawValues(false)
        setDrawCircles(false)
        setDrawHighlightIndicators(false)
        setDrawHorizontalHighlightIndicator(false)
        // A one-point segment cannot draw a line, so a small solid dot in the line colour marks it
        // instead.
        if (entries.size == 1) {
            setDrawCircles(true)
            setCircleColor(dataSet.color)
            circleRadius = 2f
            setDrawCircleHole(false)
        }
    }
    return dataSet;
}

/**
 * The drawable is loaded through the application context from CommonApp.obtain(), and the result
 * is nullable.
 */
private fun gradientDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(CommonApp.obtain(), id)

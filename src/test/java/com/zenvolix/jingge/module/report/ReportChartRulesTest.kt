/*
 * Checks the chart-filling extension functions on plain chart views built from the test
 * application, with no activity or server. A line chart splits into separate data sets where the
 * points are far apart in time, and a pie chart is left without data when both values are zero.
 */
package com.zenvolix.jingge.module.report

import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.PieChart
import com.zenvolix.jingge.entity.ReportChartData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The day report's chart data: lines split at gaps over 10 minutes, empty data clears a chart. */
@RunWith(RobolectricTestRunner::class)
class ReportChartRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun reportChartsSplitLinesAtTenMinuteGapsAndEmptyDataClears() {
        val chart = CombinedChart(app)
        val t = 1_700_000_000_000L
        // The first two training points lie 5 minutes apart, and the third is at least 15 minutes
        // from either of them. The line therefore breaks once, into sets of 2 and 1 points.
        chart.setSkeletonAndTrainChartData(listOf(ReportChartData(t, 3f)),
            listOf(ReportChartData(t + 5 * 60_000, 2f), ReportChartData(t, 1f), ReportChartData(t + 20 * 60_000, 4f)))
        assertEquals(listOf(2, 1), chart.data.lineData.dataSets.map { it.values.size })
        // The single skeleton point gives the chart exactly one bar data set.
        assertEquals(1, chart.data.barData.dataSets.size)
        val pie = PieChart(app)
        pie.setConnectTimeChartData(0, 0)
        // Two zero values leave the pie without data, so the chart shows its empty state.
        assertNull(pie.data)
        pie.setConnectTimeChartData(30, 90)
        // Two non-zero values give one slice each.
        assertEquals(2, pie.data.dataSet.values.size)
    }
}

package com.zenvolix.jingge.entity

/**
 * One point of a report chart: its time in milliseconds and its value.
 */
data class ReportChartData(
    val recordTime: Long,
    val value: Float
)

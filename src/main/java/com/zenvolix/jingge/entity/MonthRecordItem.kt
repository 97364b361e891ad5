package com.zenvolix.jingge.entity

/**
 * A month's height or weight ("yyyy-MM") from the groupByMonth endpoints.
 */
data class MonthRecordItem(
    val month: String,
    val value: Float
)

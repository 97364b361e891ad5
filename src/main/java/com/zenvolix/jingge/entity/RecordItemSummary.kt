package com.zenvolix.jingge.entity

/**
 * A page of height or weight records, newest first.
 */
data class RecordItemSummary(
    val total: Int,
    val rows: List<RecordItem>
)

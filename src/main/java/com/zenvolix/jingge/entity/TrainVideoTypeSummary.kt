/*
 * Pairs a total count with a list of TrainVideoType rows.
 */
package com.zenvolix.jingge.entity

data class TrainVideoTypeSummary(
    val total: Int,
    val rows: List<TrainVideoType>
)

/*
 * Pairs a total count with a list of TrainVideo rows.
 */
package com.zenvolix.jingge.entity

data class TrainVideoSummary(
    val total : Int,
    val rows : List<TrainVideo>
)

/*
 * Pairs a total count with a nullable list of plans.
 */
package com.zenvolix.jingge.entity

data class TrainPlanSummary(
    val total: Int,
    val rows: List<TrainPlan>?,
)

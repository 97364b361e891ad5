/*
 * Groups four integer counters: a value, plus weekly, total and weekly target counts.
 */
package com.zenvolix.jingge.entity

data class HomeTrainCard(
    val jingGeValue: Int,
    val weekClockCount: Int,
    val totalClockCount: Int,
    val weekTargetCount: Int
)

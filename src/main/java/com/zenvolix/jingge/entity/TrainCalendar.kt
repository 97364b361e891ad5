/*
 * Pairs one planned date's exercise amount with its target amount, keyed by id.
 */
package com.zenvolix.jingge.entity

data class TrainCalendar(
    val id: Long,
    val planDate: String,
    val todayAmountOfExercise: Long,
    val tagartAmountOfExercise: Long
)

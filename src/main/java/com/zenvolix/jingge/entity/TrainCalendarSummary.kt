/*
 * Wraps a list of training calendar rows with a total count held separately.
 */
package com.zenvolix.jingge.entity

data class TrainCalendarSummary(
    val total:Int,
    val rows: List<TrainCalendar>
)

/*
 * Pairs a total count with a list of Subject rows.
 */
package com.zenvolix.jingge.entity

data class SubjectSummary(
    val total: Int,
    val rows: List<Subject>
)

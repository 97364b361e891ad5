/*
 * Holds five g readings for one recordTime and returns their sum or a new list of them.
 */
package com.zenvolix.jingge.entity

data class SkeletonImpact(
    val recordTime: Long,
    val g2: Double,
    val g4: Double,
    val g6: Double,
    val g8: Double,
    val g10: Double
) {
    fun getSumG() = g2 + g4 + g6 + g8 + g10

    fun getGes() = mutableListOf(g2, g4, g6, g8, g10)
}

/*
 * Holds one video category as an id and a name.
 */
package com.zenvolix.jingge.entity

data class TrainVideoType(
    val id: Long,
    val typeName: String,
)

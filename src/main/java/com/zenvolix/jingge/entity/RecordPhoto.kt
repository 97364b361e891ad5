package com.zenvolix.jingge.entity

/**
 * A photo of a record by its OSS object key; isFake marks the add tile.
 */
data class RecordPhoto(
    val objectKet: String? = null,
    val isFake: Boolean = false
)

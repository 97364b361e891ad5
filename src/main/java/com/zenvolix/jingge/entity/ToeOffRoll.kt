package com.zenvolix.jingge.entity

/**
 * 实时数据
 */
data class ToeOffRoll(
    val type: Int,
    val toeOffRoll: Int
)

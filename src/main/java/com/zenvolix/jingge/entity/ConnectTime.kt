package com.zenvolix.jingge.entity

/**
 * 连接时间
 * @param calmTime 静息时间
 */
data class ConnectTime(
    val startTime: Long,
    val endTime: Long,
    val calmTime: Int,
    val sportTime: Int
) {
}

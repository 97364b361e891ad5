package com.zenvolix.jingge.entity

/**
 * 权益详情
 */
data class Interest(
    val id: Long,
    val membershipId: Long,
    // 权益名称
    val interestsName: String,
    // 权益值
    val interestsCount: Int,
    // 权益类型
    val interestsType: Int,
    // 权益说明
    val remark: String
)

/*
 * Holds one user's account fields, including the phone, password, cdKey and token. Every field is
 * nullable, so callers must null-check any value before use.
 */
package com.zenvolix.jingge.entity

data class User(
    val cdKey: String?,
    val createBy: String?,
    val createTime: String?,
    val delFlag: String?,
    val id: Long?,
    val pageNum: Int?,
    val pageSize: Int?,
    val params: String?,
    val password: String?,
    val remark: String?,
    val searchValue: String?,
    val token: String?,
    val updateBy: String?,
    val updateTime: String?,
    val userPhone: String?
)

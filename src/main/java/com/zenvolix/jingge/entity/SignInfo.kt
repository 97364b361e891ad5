/*
 * Signature record for one activation entry; signTime is the only nullable field.
 */
package com.zenvolix.jingge.entity

data class SignInfo(
    val id: Long,
    val createTime: String,
    val activateRecordId: Long,
    val eggAllergyFlag: Int,
    val inspectorId: Long,
    val inspectorName: String,
    val signFlag: Int,
    val signatureImg: String,
    val signTime: String?
)

/*
 * Holds one grant record: several linked ids, a membership name, and a Long start and end bound.
 */
package com.zenvolix.jingge.entity

data class GrantPackage(
    val id: Long,
    val createTime: String,
    val mgrId: Long,
    val inspectorId: Long,
    val membershipId: Long,
    val membershipName: String,
    val clientLetterId: Long,
    val activeFrom: Long,
    val activeTo: Long
)

package com.zenvolix.jingge.entity

/**
 * A membership package and the interests it grants.
 */
data class PackageIntroduction(
    val id: Long,
    val membershipName: String,
    val interests: List<Interest>
)

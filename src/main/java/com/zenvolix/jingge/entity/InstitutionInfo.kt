/*
 * Holds an institution's id, name and icon URL; desc defaults to null when omitted.
 */
package com.zenvolix.jingge.entity

data class InstitutionInfo(val id: Long, val name: String, val iconUrl: String, val desc: String? = null)

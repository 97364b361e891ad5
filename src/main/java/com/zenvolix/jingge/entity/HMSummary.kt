/*
 * Pairs an integer total with a list of HeightManagerInfo rows.
 */
package com.zenvolix.jingge.entity

data class HMSummary(val total: Int, val rows: List<HeightManagerInfo>) {

}

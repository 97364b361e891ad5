/*
 * Holds today's training target, counts, total time and video count as plain integers.
 */
package com.zenvolix.jingge.entity

data class TodayStatics(
    val todayTarget: Int,
    val todayTotalTrain: Int,
//    总累计时间
    val todayTotalTime: Int,
    val todayTotalVideoCount : Int,
    val todayTrainCount: Int
)

/*
 * Groups one report's id with its chart lists, per-record skeleton impacts, the peak impact sum
 * and the foot posture.
 */
package com.zenvolix.jingge.entity

data class ReportEntity(
    val reportId: String,
    val impactDivideList: List<ReportChartData>,//冲击3个阶段
    val impactPeakList: List<ReportChartData>,//冲击峰值次数
    val connectTime: ConnectTime,//最长不峰值时间
    val impactDistribution: ImpactDistribution,//冲击分布
    val skeletonImpact: List<SkeletonImpact>,//肢骨的峰值次数
    val activePeakSum: Int,//峰值冲击
    val footPosture: FootPosture

)

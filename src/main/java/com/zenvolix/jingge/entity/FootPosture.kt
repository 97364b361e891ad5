package com.zenvolix.jingge.entity

/**
 * 足压结果
 */
data class FootPosture(
    val resultTitle: String,
    val resultContent: String,
    val riskLevel: List<ReportChartData>, // 足压风险分层
    val toeOffRollList: List<ToeOffRoll> // 脚趾离开地面 比例图
)

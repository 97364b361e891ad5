package com.zenvolix.jingge.entity

/**
 * Every field except recordTime is a Float, including the runningStatus code and the validStride
 * flag. Because this is a data class, equals, hashCode and copy cover all 30 constructor
 * properties.
 */
data class TrainEntity(
    val recordTime: Long,// 距应用启动时间（毫秒）
    val runningStatus: Float,// 0：停止，1：行走，2：跑步
    val validStride: Float, // 是否有效步频
    val speed: Float, // 速度，米 /分钟
    val cadence: Float, // 步频，步 /分钟
    val strideLength: Float, // 步幅， 米 / 步
    val stanceTime: Float,  //着地时间，英文站立时间，毫秒
    val swingTime: Float,  //摆动时间，毫秒
    val bipedalTime: Float, //双足时间，毫秒
    val flightTime: Float,  //单足时间，毫秒
    val touchAngle: Float,  //着地角，度
    val toeoffAngle: Float, //蹬离角，度
    val touchRoll: Float, //着地滚动
    val toeoffRoll: Float,//蹬离滚动
    val platformRoll: Float, //地面滚动
    val touchImpact: Float, //着地冲击
    val toeoffImpact: Float,//蹬离冲击
    val activePeak: Float, // 主动峰加速度
    val g2Impact: Float,
    val g2ImpactTimes: Float,
    val g4Impact: Float,
    val g4ImpactTimes: Float,
    val g6Impact: Float,
    val g6ImpactTimes: Float,
    val g8Impact: Float,
    val g8ImpactTimes: Float,
    val g10Impact: Float,
    val g10ImpactTimes: Float,
    val kneeLoad: Float, //膝关节负荷
    val platformTime: Float, //着地期时间，毫秒
    )

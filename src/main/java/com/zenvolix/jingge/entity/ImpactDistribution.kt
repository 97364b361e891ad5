package com.zenvolix.jingge.entity

// g 成数
data class ImpactDistribution(val g2: Int, val g4: Int, val g6: Int, val g8: Int, val g10: Int)

package com.zenvolix.jingge.entity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * 身体数据
 */
data class BodyData(
    @StringRes
    val titleRes: Int,
    @StringRes
    val unitRes: Int,
    @DrawableRes
    val bgImg: Int,
    val records: MutableList<RecordItem>
)

package com.zenvolix.jingge.entity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zenvolix.jingge.constants.Constants

/**
 * 功能项数据bean
 */
data class FunctionItem(
    @StringRes
    val nameRes: Int,
    @DrawableRes
    val iconRes: Int,
    val remark: String = Constants.Project.EMPTY_STR
)

package com.evrebex.scorpion.teams.ui.memberoperation

import com.evrebex.scorpion.teams.R

/**
 * 定义对话框中的操作选项。
 * 每个 OperationItem 对应对话框中的一个选项。
 */
data class OperationItem(
    val resId: Int,           // 操作项对应的字符串资源 ID。
    val color: Int = R.color.ml_color_FFFFFF  // 操作项对应的颜色资源 ID。
)

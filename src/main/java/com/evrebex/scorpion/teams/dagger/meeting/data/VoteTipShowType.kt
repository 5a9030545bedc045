package com.evrebex.scorpion.teams.dagger.meeting.data

import androidx.annotation.Keep

/**
 * 投票提示显示状态
 */
@Keep
object VoteTipShowType {
    /**
     * 默认
     */
    const val TYPE_DEFAULT = 0

    /**
     * 展示
     */
    const val TYPE_SHOW = 1

    /**
     * 关闭
     */
    const val TYPE_CLOSE = 2
}

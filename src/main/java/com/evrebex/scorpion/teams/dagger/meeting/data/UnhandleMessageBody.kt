package com.evrebex.scorpion.teams.dagger.meeting.data

import androidx.annotation.Keep

/**
 * 未处理消息的回退消息体
 */
@Keep
data class UnhandleMessageBody(
    var fallback: FallbackBean? = null
)

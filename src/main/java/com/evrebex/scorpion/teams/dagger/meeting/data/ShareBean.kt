package com.evrebex.scorpion.teams.dagger.meeting.data

import androidx.annotation.Keep

/**
 * description：共享流参数信息
 */
@Keep
data class ShareBean(
    var FPS: Int? = null,
    var bandwidth: Float? = null,
    var codec: String? = null,
    var mediaName: String? = null,
    var quality: String? = null,
    var remoteUUID: String? = null
)

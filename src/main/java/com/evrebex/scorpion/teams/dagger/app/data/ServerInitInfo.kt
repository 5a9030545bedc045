package com.evrebex.scorpion.teams.dagger.app.data

import androidx.annotation.Keep

/**
 * 服务器信息
 */
@Keep
data class ServerInitInfo(
    val domain: String,
    val secretCode: String,
    val authorization: String,
    val serverName: String? = null
)

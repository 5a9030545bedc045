/*
 * Generic envelope of an action, typed data and a timestamp; version, platform and appVersion
 * default to constants.
 */
package com.evrebex.scorpion.teams.libs.vote.network

import androidx.annotation.Keep

@Keep
data class UrlRequestPayload<T>(
        val action: String,
        val data: T,
        val version: Int = 11942,
        val ts: Long,
        val platform: Int = 2,
        val appVersion: String = "5.9.15"
)

/*
 * Groups one operator's device, endpoint and user ids with a nickname.
 */
package com.evrebex.scorpion.teams.dagger.user

import androidx.annotation.Keep

@Keep
data class OperatorInfo(
    val deviceId: String,
    val endpointId: String,
    val nickname: String,
    val userId: String
)

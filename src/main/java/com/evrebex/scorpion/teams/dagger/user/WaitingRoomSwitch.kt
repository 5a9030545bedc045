package com.evrebex.scorpion.teams.dagger.user

import androidx.annotation.Keep

/**
 * @property enabled 开关状态
 * @property operator 操作人
 */
@Keep
data class WaitingRoomSwitch(
    val enabled:Boolean,
    val operator: OperatorInfo)

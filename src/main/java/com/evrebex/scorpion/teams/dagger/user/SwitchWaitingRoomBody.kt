/*
 * Holds one flag saying whether the waiting room is enabled.
 */
package com.evrebex.scorpion.teams.dagger.user

import androidx.annotation.Keep

@Keep
data class SwitchWaitingRoomBody(
    val enabled: Boolean
)

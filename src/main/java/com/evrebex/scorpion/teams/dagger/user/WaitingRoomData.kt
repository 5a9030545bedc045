/*
 * Describes one waiting room by its id, topic, code and WaitingRoomStyle.
 */
package com.evrebex.scorpion.teams.dagger.user

import androidx.annotation.Keep

@Keep
data class WaitingRoomData(
    val id: String,
    val topic: String,
    val code: String,
    val style: WaitingRoomStyle
)

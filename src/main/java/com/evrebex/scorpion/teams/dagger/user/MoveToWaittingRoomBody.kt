/*
 * Wraps one endpoint id as an immutable request body.
 */
package com.evrebex.scorpion.teams.dagger.user

import androidx.annotation.Keep

@Keep
data class MoveToWaittingRoomBody(
    val endpointId: String
)

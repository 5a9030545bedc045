/*
 * Immutable waiting-room update message; @Keep keeps its names intact under code shrinking.
 */
package com.evrebex.scorpion.teams.dagger.user

import androidx.annotation.Keep

@Keep
data class WaitingRoomUpdateInfo(val waitingRoomId:String,val waitingRoomMemberId:String,val topic:String)

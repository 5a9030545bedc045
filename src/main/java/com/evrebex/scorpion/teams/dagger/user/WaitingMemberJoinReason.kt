/*
 * Integer codes telling how a member entered the waiting room.
 */
package com.evrebex.scorpion.teams.dagger.user

import androidx.annotation.Keep

@Keep
object WaitingMemberJoinReason {
    const val JOIN_BY_SELF = 0 //主动加入
    const val JOIN_BY_HOST = 1 //被主持人拉入
}

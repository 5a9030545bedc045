/*
 * Function object that stores one join-failure info and, when invoked with a waiting-room
 * listener, passes it to onJoinFailed.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.dagger.user.WaitingRoomJoinSessionFailInfo

internal class JoinFailNotifier(private val info: WaitingRoomJoinSessionFailInfo): (IMeetingEngine.WaitingRoomListener) -> Unit {
    override fun invoke(it: IMeetingEngine.WaitingRoomListener) {
        it.onJoinFailed(info)
    }
}

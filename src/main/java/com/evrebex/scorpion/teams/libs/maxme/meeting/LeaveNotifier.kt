/*
 * Function object that stores one leave info and hands it to a waiting-room listener's onLeft when
 * invoked.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.dagger.user.WaitingRoomLeaveInfo

internal class LeaveNotifier(private val info: WaitingRoomLeaveInfo): (IMeetingEngine.WaitingRoomListener) -> Unit {
    override fun invoke(it: IMeetingEngine.WaitingRoomListener) {
        it.onLeft(info)
    }
}

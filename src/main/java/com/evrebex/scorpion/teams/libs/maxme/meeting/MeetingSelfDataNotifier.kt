/*
 * Function object that stores one self-data value and forwards it to a waiting-room listener's
 * onSelfDataUpdated on each invocation.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.dagger.user.WaitingRoomSelfData

internal class MeetingSelfDataNotifier(private val data: WaitingRoomSelfData): (IMeetingEngine.WaitingRoomListener) -> Unit {
    override fun invoke(it: IMeetingEngine.WaitingRoomListener) {
        it.onSelfDataUpdated(data)
    }
}

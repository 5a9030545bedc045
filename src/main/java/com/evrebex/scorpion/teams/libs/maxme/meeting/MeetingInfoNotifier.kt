/*
 * Function object that stores one self-data value and passes it to a waiting-room listener's
 * onSelfDataUpdated when invoked.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.dagger.user.WaitingRoomSelfData

internal class MeetingInfoNotifier(private val info: WaitingRoomSelfData): (IMeetingEngine.WaitingRoomListener) -> Unit {
    override fun invoke(it: IMeetingEngine.WaitingRoomListener) {
        it.onSelfDataUpdated(info)
    }
}

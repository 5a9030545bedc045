/*
 * Settles a requested option change from the engine result. Success stores the value locally, and
 * any nonzero code resets the option through resetMeetingOption.
 */
package com.evrebex.scorpion.teams.meeting.state

import com.fenranor.maxme.model.MaxRet

internal class PropertyUpdateCallback(
    private val service: MeetingStateService,
    private val key: String,
    private val value: Int
) : (MaxRet) -> Unit {
    override fun invoke(ret: MaxRet) {
        if (ret.code != 0) {
            service.resetMeetingOption(key)
        } else {
            service.meetingInfo.setOption(key, value)
        }
    }
}

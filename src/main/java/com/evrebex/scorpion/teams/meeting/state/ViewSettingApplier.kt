/*
 * Stores an engine view setting on meetingInfo as it is, replacing the previous one without
 * checks.
 */
package com.evrebex.scorpion.teams.meeting.state

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine

internal class ViewSettingApplier(
    private val service: MeetingStateService,
    private val setting: IMeetingEngine.ViewSetting
) : () -> Unit {

    override fun invoke() {
        service.meetingInfo.meetingViewSetting = setting
    }
}

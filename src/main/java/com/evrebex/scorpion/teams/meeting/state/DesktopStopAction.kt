/*
 * Ends desktop sharing by stopping the publish service first and then resetting the publish state
 * to IDLE, with no engine call or result check.
 */
package com.evrebex.scorpion.teams.meeting.state

import com.evrebex.scorpion.teams.dagger.meeting.data.DesktopShareState
import com.synevel.logger.Logger

internal class DesktopStopAction(private val service: MeetingStateService) : () -> Unit {

    override fun invoke() {
        Logger.verbose("MeetingStateService", "stop desktop publish")
        service.desktopPublishService.stopPublish()
        service.desktopPublishInfo.setPublishState(DesktopShareState.IDLE)
    }
}

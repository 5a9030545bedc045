/*
 * A runnable that begins desktop sharing. The engine's switch result goes to
 * DesktopPublishCallback, which reads this action's service and intent.
 */
package com.evrebex.scorpion.teams.meeting.state

import android.content.Intent
import com.evrebex.scorpion.teams.dagger.meeting.data.DesktopShareState
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.synevel.logger.Logger

internal class DesktopPublishAction(
    val service: MeetingStateService,
    val intent: Intent
) : () -> Unit {
    override fun invoke() {
        Logger.verbose("MeetingStateService", "start desktop publish")
        // INITIAL stays until DesktopPublishCallback sets SHARING or IDLE from the engine result.
        service.desktopPublishInfo.setPublishState(DesktopShareState.INITIAL)
        service.meetingEngine.switchMeetingState(
            IMeetingEngine.ShareSource.Desktop,
            DesktopPublishCallback(this)
        )
    }
}

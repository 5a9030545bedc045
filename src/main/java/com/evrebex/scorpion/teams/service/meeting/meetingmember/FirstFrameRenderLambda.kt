/*
 * Runs as a no-argument callback that logs, then stores in the owner's meetingInfo, whether the
 * active video's first frame has rendered.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingmember

import com.synevel.logger.Logger

internal class FirstFrameRenderLambda(
    private val owner: MeetingMemberServiceImpl,
    private val rendered: Boolean
) : () -> Unit {
    override fun invoke() {
        Logger.verbose(
            MeetingMemberServiceImpl.TAG,
            "onActiveVideoFirstFrameRender rendered $rendered inside"
        )
        owner.meetingInfo.isActiveVideoFirstFrameRendered = rendered
    }
}

package com.evrebex.scorpion.teams.service.meeting.meetingmember

internal class RequestMuteAction(
        val owner: CheckNetworkThenMuteAction
) : () -> Unit {
    /**
     * Runs through submitBlocking and passes false to replyUnmuteMicRequest.
     */
    override fun invoke() {
        owner.owner.service.mediaEngine
                .replyUnmuteMicRequest(false, MuteResultListener(this))
    }
}

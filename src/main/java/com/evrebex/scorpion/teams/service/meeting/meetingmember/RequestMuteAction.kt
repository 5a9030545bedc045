package com.evrebex.scorpion.teams.service.meeting.meetingmember

internal class RequestMuteAction(
        val owner: CheckNetworkThenMuteAction
) : () -> Unit {
    /**
     * Runs through submitBlocking and passes false to requestMute.
     */
    override fun invoke() {
        owner.owner.service.mediaEngine
                .setLocalMicMuted(false, MuteResultListener(this))
    }
}

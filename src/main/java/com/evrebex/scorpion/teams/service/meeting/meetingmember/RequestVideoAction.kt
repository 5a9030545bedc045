package com.evrebex.scorpion.teams.service.meeting.meetingmember

internal class RequestVideoAction(
        val owner: CheckNetworkThenRequestVideoAction
) : () -> Unit {
    /**
     * Sends rejectVideo for the dialog's fromUid and reports through VideoResultListener.
     */
    override fun invoke() {
        owner.owner.service.mediaEngine
                .rejectVideo(owner.owner.fromUid, VideoResultListener(this))
    }
}

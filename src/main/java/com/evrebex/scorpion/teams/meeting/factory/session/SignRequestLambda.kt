package com.evrebex.scorpion.teams.meeting.factory.session

internal class SignRequestLambda(
    private val owner: SignServiceImpl,
    private val code: String,
    private val secret: String,
) : () -> Unit {

    /**
     * Does nothing when owner.signer is null. The meeting uid is read each time this runs, not
     * when the lambda is built.
     */
    override fun invoke() {
        owner.signer?.sign(owner.meetingInfo.conferenceInfo.meetingUid, code, secret,
            SignApiResultHandler(this))

    }
}

/*
 * Routes a join result to the module. Code 0 passes the data to onJoinSuccess without a null
 * check. Any other code passes the code as text, with the message and extras, to
 * onJoinRoomFailure.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.ConferenceInfo
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.VcsResult

internal class JoinResultLambda(private val module: MeetingEngineModule) :
    (VcsResult<ConferenceInfo>) -> Unit {
    override fun invoke(p1: VcsResult<ConferenceInfo>) {
        if (p1.code == 0) {
            module.onJoinSuccess(p1.data)
        } else {
            module.onJoinRoomFailure(p1.code.toString(), p1.message, p1.extraData)
        }
    }
}

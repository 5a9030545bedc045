/*
 * Routes a create result to the module. Code 0 passes the data, asserted non-null, to
 * onCreateSuccess. Any other code passes the code as text, with the message and extras, to
 * onCreateRoomFailure.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.ConferenceInfo
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.VcsResult

internal class CreateResultLambda(private val module: MeetingEngineModule) : (VcsResult<ConferenceInfo>) -> Unit {
    override fun invoke(p1: VcsResult<ConferenceInfo>) {
        if (p1.code == 0) {
            module.onCreateSuccess(p1.data!!)
        } else {
            module.onCreateRoomFailure(p1.code.toString(), p1.message, p1.extraData)
        }
    }
}

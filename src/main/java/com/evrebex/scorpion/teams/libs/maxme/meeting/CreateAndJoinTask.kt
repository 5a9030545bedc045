/*
 * Starts a room create-and-join on the engine's room engine. call() copies the meeting number and
 * mute flags into a MaxJoinOption and hands it to create. The completion goes to a
 * CreateMeetingCallback that holds this task.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.ConferenceInfo
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine.VcsResult
import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxJoinOption
import java.util.concurrent.Callable

private const val TAG = "MeetingEngine"

internal class CreateAndJoinTask(
    val engine: MeetingEngineImpl,
    val meetingNo: String,
    val muteAudio: Boolean,
    val muteVideo: Boolean,
    val callback: (VcsResult<ConferenceInfo>) -> Unit
) : Callable<Unit> {
    override fun call() {
        val option = MaxJoinOption()
        option.no = meetingNo
        option.muteAudio = muteAudio
        option.muteVideo = muteVideo
        Logger.warn(TAG, "createAndJoinMeeting：muteAudio: ${option.muteAudio} muteVideo: ${option.muteVideo}")
        // The callback holds this task, so it reads engine and callback from it when create
        // completes.
        engine.roomEngine.create(option, CreateMeetingCallback(this))
    }
}

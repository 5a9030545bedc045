/*
 * Joins a meeting with the given options and reports the outcome when the room engine calls back,
 * not when call returns. Every result, success or failure, reaches meeting-control listeners first
 * and then the caller's callback, with data set only on code 0.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import com.evrebex.scorpion.teams.base.MeetingGraph
import com.synevel.logger.Logger
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxJoinOption
import com.fenranor.maxme.model.MaxRet
import java.util.concurrent.Callable

internal class JoinConferenceTask(
    private val engine: MeetingEngineImpl,
    private val muteVideo: Boolean,
    private val muteAudio: Boolean,
    private val meetingNum: String,
    private val ticket: String,
    private val password: String,
    private val callback: (IMeetingEngine.VcsResult<IMeetingEngine.ConferenceInfo>) -> Unit
) : Callable<Unit> {
    override fun call() {
        val joinOp = MaxJoinOption().apply {
            this.muteVideo = this@JoinConferenceTask.muteVideo
            this.muteAudio = this@JoinConferenceTask.muteAudio
            this.no = this@JoinConferenceTask.meetingNum
            this.ticket = this@JoinConferenceTask.ticket
            this.password = this@JoinConferenceTask.password
        }
        // Ticket and password are kept out of this log line.
        Logger.warn(
            "MeetingEngine",
            "muteVideo: ${joinOp.muteVideo}" +
                    ", muteAudio: ${joinOp.muteAudio}" +
                    ", meetingNum: ${joinOp.no}"
        )
        engine.roomEngine.join(joinOp, object : MaxCallback {
            override fun callback(ret: MaxRet) {
                Logger.warn("MeetingEngine", "joinConferenceWithResult code: ${ret.code} msg: ${ret.msg}")
                val conferenceInfo = if (ret.code == 0) {
                    // On code 0 the room info is assumed present; if it were null, the !! throws
                    // inside this callback and neither the listeners nor the callback would hear
                    // of the join.
                    val conferenceInfo = engine.toConferenceInfo(engine.roomEngine.getRoomInfo()!!)
                    Logger.warn("MeetingEngine", "join meeting success info: $conferenceInfo ")
                    // Set only on success; a failed join leaves the flag untouched.
                    engine.mInMeeting = true

                    conferenceInfo
                } else {
                    // For this one failure code the room component takes flags from the inverted
                    // mute options, e.g. muteAudio false sets isAutoAdmit true and muteVideo true
                    // sets isHost false; if no user or room component exists nothing changes.
                    if (403111076 == ret.code) {
                        MeetingGraph.userComponent?.getRoomComponent()?.apply {
                            isAutoAdmit = !muteAudio
                        }
                        MeetingGraph.userComponent?.getRoomComponent()?.apply {
                            isHost = !muteVideo
                        }
                    }
                    Logger.wtf("MeetingEngine", "join meeting failed ret: ${ret.code} msg: ${ret.msg}")
                    null
                }
                val conferenceRet =
                    IMeetingEngine.VcsResult(ret.code, data = conferenceInfo, message = ret.msg, extraData = ret.extras)
                engine.notifyMeetingControl { onJoinConference(conferenceRet) }
                callback(conferenceRet)
            }
        })
    }
}

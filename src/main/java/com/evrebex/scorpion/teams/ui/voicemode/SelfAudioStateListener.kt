/*
 * Reacts to the local microphone state by mirroring it on the view and moving an AUTO_OPEN media
 * status to NORMAL once the mic opens. When the meeting has exactly one member, it also writes the
 * speaker label from the own member's nickname.
 */
package com.evrebex.scorpion.teams.ui.voicemode

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.OpenMode
import com.synevel.logger.Logger

/**
 * 成员麦克风状态
 */
internal class SelfAudioStateListener(
    private val presenter: VoiceModePresenter,
    private val selfMember: MeetingMember?
) : (@ParameterName(name = "open") Boolean) -> Unit {
    override fun invoke(open: Boolean) {
        Logger.verbose(
            "VoiceModePresenter",
            "selfConfig localAudioState $open requestOpenLocalVideo ${presenter.selfConfig.isVideoFlagOn()}"
        )
        presenter.view?.setMicOpen(open)
        // Only an open mic leaves AUTO_OPEN; a closed mic, or any other status, keeps the current
        // status.
        if (open && presenter.selfConfig.getMediaStatus() == OpenMode.AUTO_OPEN) {
            presenter.selfConfig.setMediaStatus(OpenMode.NORMAL)
        }

        // This case covers the user alone in the meeting: an open mic shows its own nickname, and
        // a closed mic shows the speaking text without a name.
        if (presenter.meetingInfo.members.size == 1) {
            //只有一个人时，显示自己
            if (open) {
                presenter.view?.setSpeakerName(
                    presenter.mContext.getString(
                        R.string.text_speaking,
                        "${selfMember?.getNicknameValue()}"
                    )
                )
            } else {
                presenter.view?.setSpeakerName(
                    presenter.mContext.getString(
                        R.string.text_speaking,
                        ""
                    )
                )
            }
        }
    }
}

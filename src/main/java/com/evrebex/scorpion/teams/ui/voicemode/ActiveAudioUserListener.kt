/*
 * Handles each new active-speaker uid by finding that member in the presenter's meeting list and
 * binding its nickname stream, observed on the main thread, to MemberNameListener, which writes
 * the speaker label.
 */
package com.evrebex.scorpion.teams.ui.voicemode

import com.evrebex.scorpion.teams.R
import com.synevel.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 活跃用户uid回调
 */
internal class ActiveAudioUserListener(
    internal val presenter: VoiceModePresenter
) : (@ParameterName(name = "activeAudioUserUid") String) -> Unit {
    override fun invoke(activeAudioUserUid: String) {
        Logger.warn(
            "VoiceModePresenter",
            "meetingInfo activeAudioUserUid: "
                    + activeAudioUserUid
        )
        val member = presenter.meetingInfo.members.firstOrNull { it.uid == activeAudioUserUid }
        // An unknown uid with two or more members shows the speaking text without a name; with one
        // member it falls through and changes nothing.
        if (member == null && presenter.meetingInfo.members.size > 1) {
            presenter.view?.setSpeakerName(
                presenter.mContext.getString(
                    R.string.text_speaking,
                    ""
                )
            )
            return
        }

        if (member != null) {
            presenter.bind(
                member.observeNickname().observeOn(AndroidSchedulers.mainThread()),
                MemberNameListener(this)
            )
        }
    }
}

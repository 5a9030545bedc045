/*
 * Takes each nickname emitted by the stream that ActiveAudioUserListener binds, formats it into
 * the speaking text and sets the result as the speaker name on the view.
 */
package com.evrebex.scorpion.teams.ui.voicemode

import com.evrebex.scorpion.teams.R
import com.synevel.logger.Logger

/**
 * 活跃用户昵称
 */
internal class MemberNameListener(
    private val holder: ActiveAudioUserListener
) : (@ParameterName(name = "name") String) -> Unit {
    override fun invoke(name: String) {
        Logger.warn("VoiceModePresenter", "memberName name $name ")
        holder.presenter.view?.setSpeakerName(
            holder.presenter.mContext.getString(
                R.string.text_speaking,
                name
            )
        )
    }
}

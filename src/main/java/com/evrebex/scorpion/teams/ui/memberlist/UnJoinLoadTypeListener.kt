package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.meeting.data.LoadState
import com.synevel.logger.Logger

class UnJoinLoadTypeListener(
    private val presenter: MemberListPresenter
) : Function1<LoadState?, Unit> {

    override fun invoke(unJoinLoadType: LoadState?) {
        Logger.warn("MemberListPresenter", "memberInfo unJoinLoadType $unJoinLoadType")
        unJoinLoadType?.let {
            // ALL enables hand-up and COMPLETE disables it; ERROR only enables mute-all and leaves
            // hand-up as it was. Null and other states change nothing.
            when (unJoinLoadType) {
                LoadState.ALL -> {
                    presenter.view?.setHandUpEnabled(true)
                }
                LoadState.COMPLETE -> {
                    presenter.view?.setHandUpEnabled(false)
                }
                LoadState.ERROR -> {
                    presenter.view?.setMuteAllEnabled(true)
                }
                else -> {
                }
            }
        }
    }
}

package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.meeting.data.LoadState
import com.synevel.logger.Logger

class UnJoinLoadTypeListener(
    private val presenter: MemberListPresenter
) : Function1<LoadState?, Unit> {

    override fun invoke(unJoinLoadType: LoadState?) {
        Logger.warn("MemberListPresenter", "memberInfo unJoinLoadType $unJoinLoadType")
        unJoinLoadType?.let {
            // ALL ends loading with everything loaded and COMPLETE ends one page; ERROR only shows
            // the load error. Null and other states change nothing.
            when (unJoinLoadType) {
                LoadState.ALL -> {
                    presenter.view?.onUnJoinLoadComplete(true)
                }
                LoadState.COMPLETE -> {
                    presenter.view?.onUnJoinLoadComplete(false)
                }
                LoadState.ERROR -> {
                    presenter.view?.showUnJoinLoadError(true)
                }
                else -> {
                }
            }
        }
    }
}

package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.meeting.data.LoadState
import com.synevel.logger.Logger

/**
 * 监听：等候室人员是否批量移除、全部移入有操作
 */
class WaitTypeListener(private val presenter: MemberListPresenter) : Function1<LoadState?, Unit> {
    override fun invoke(waitType: LoadState?) {
        Logger.warn("MemberListPresenter", "memberInfo waitType $waitType")
        waitType?.let {
            // COMPLETE ends one page and ALL ends loading with everything loaded; ERROR only shows
            // the load error. Null and other states leave the view as it was.
            when (waitType) {
                LoadState.COMPLETE -> {
                    presenter.view?.onWaitLoadComplete(false)
                }
                LoadState.ALL -> {
                    presenter.view?.onWaitLoadComplete(true)
                }
                LoadState.ERROR -> {
                    presenter.view?.showWaitLoadError(true)
                }
                else -> {
                }

            }
        }
    }
}

package com.evrebex.scorpion.teams.ui.memberlist

import com.synevel.logger.Logger

/**
 * Desc: 等候室人数变化
 */
class WaitRoomTotalListener(private val presenter: MemberListPresenter) : Function1<Int, Unit> {
    override fun invoke(waitingRoomTotal: Int) {
        Logger.warn("MemberListPresenter", "waitRoomInfo waitRoomTotal $waitingRoomTotal")
        // The waiting total is passed straight to setWaitRoomCount, with no mapping here.
        presenter.view?.setWaitRoomCount(waitingRoomTotal)
    }

}

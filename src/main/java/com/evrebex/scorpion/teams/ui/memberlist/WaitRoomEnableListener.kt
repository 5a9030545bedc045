/*
 * Shows or hides the waiting-room tab when the waiting room is switched on or off.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.meeting.data.LoadState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.synevel.logger.Logger

class WaitRoomEnableListener(
    private val presenter: MemberListPresenter,
    private val meeting: MeetingMember?
) : Function1<Boolean?, Unit> {

    override fun invoke(enable: Boolean?) {
        Logger.warn("MemberListPresenter", "mMeetingInfo waitRoomEnable $enable" +
                    " waitingRoomMembers size ${presenter.waitRoomInfo.getWaitingMembers().size}" +
                    " waitLoadType ${presenter.waitRoomInfo.getWaitLoadState()}"
        )
        // Hiding needs the room off, no waiting members and no ERROR load state; off with two
        // members waiting leaves the tab as it was.
        if (!enable!! && presenter.waitRoomInfo.getWaitingMembers().isEmpty() &&
            presenter.waitRoomInfo.getWaitLoadState() != LoadState.ERROR) {
            // 关闭等候室 列表也没有可以移入会议的的成员
            presenter.view?.setWaitRoomTabVisible(false)
        } else if (enable) {
            // When the room is on, role type 3 leaves the tab unchanged; other roles or a null
            // member show it.
            if (meeting?.getRole()?.type == 3) {
                return
            }
            presenter.view?.setWaitRoomTabVisible(true)
        }
    }
}

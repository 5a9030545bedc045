/*
 * Updates the waiting-room tab whenever the waiting member list changes, unless the local member
 * has role type 3, in which case nothing changes.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.user.WaitingRoomMember
import com.synevel.logger.Logger

class WaitingRoomMembersListener(
    private val presenter: MemberListPresenter,
    private val meeting: MeetingMember?
) : Function1<ArrayList<WaitingRoomMember>, Unit> {

    override fun invoke(waitingRoomMembers: ArrayList<WaitingRoomMember>) {
        Logger.warn("MemberListPresenter", "waitRoomInfo isWaitingRoomEnable ${presenter.mMeetingInfo.isWaitingRoomEnabled}" +
                " waitingRoomMembers size ${waitingRoomMembers.size}")
        if (meeting?.getRole()?.type == 3) {
            return
        }else {
            // The tab and list show if the room is enabled or anyone waits, so a room that is off
            // with one member waiting still shows both; otherwise only the tab hides.
            if (presenter.mMeetingInfo.isWaitingRoomEnabled || waitingRoomMembers.isNotEmpty()) {
                presenter.view?.setWaitRoomTabVisible(true)
                presenter.view?.setWaitingRoomMembers(waitingRoomMembers)
            } else {
                presenter.view?.setWaitRoomTabVisible(false)
            }
        }
    }
}

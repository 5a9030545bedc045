package com.evrebex.scorpion.teams.ui

import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.synevel.logger.Logger

internal class RoleObserver(private val presenter: MeetingPresenter) :
    (IMeetingEngine.RoleInfo) -> Unit {
    override fun invoke(roleInfo: IMeetingEngine.RoleInfo) {
        onRoleChanged(roleInfo)
    }

    private fun onRoleChanged(roleInfo: IMeetingEngine.RoleInfo) {
        Logger.verbose(
            "selfMember roleObservable role: $roleInfo isChatOrContactListShown: ${presenter.meetingViewConfig.isChatOrContactListShown}",
        )
        // The member list is refreshed only while no chat, member, contact, host or vote panel is
        // shown.
        if (!presenter.meetingViewConfig.isChatOrContactListShown) {
            presenter.view?.updateHandUpMembers(presenter.filterMembers())
        }
        // role type 3 gets the waiting-room list cleared, its tip hidden and the vote tip reset
        if (roleInfo.type == 3) {
            presenter.meetingWaitingService.clearMembers()
            presenter.waitRoomInfo.setLoading(false)
            // Only a vote in state 1 moves to state 2; other vote states are kept.
            if (presenter.voteInfo.isVoting && presenter.voteInfo.voteTipShow == 1) {
                presenter.voteInfo.setVoteTipShow(2)
            }
        }

        presenter.updateVoteText()
    }
}

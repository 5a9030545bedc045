/*
 * On a member join, logs the member's nickname and ids, refreshes the view's sorted member list
 * and sets the online count.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.synevel.logger.Logger

/**
 * Desc: 成员加入
 */
class MemberJoinListener(private val presenter: MemberListPresenter) : Function1<MeetingMember, Unit> {
    override fun invoke(b: MeetingMember) {
        Logger.verbose("MemberListPresenter", "mMeetingInfo member join name ${b.getNicknameValue()} uid ${b.uid}" +
                    " userId ${b.userId}")
        presenter.view?.setMemberList(presenter.getSortedMembers())
        // The count comes from the meeting's members collection, not from the sorted list just
        // pushed.
        presenter.view?.setOnlineCount(presenter.mMeetingInfo.members.size)
    }
}

/*
 * On a member leave, logs the member's nickname and ids, refreshes the sorted list, updates the
 * leaving member's own entry in the view, then sets the online count from the meeting's member
 * collection.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.synevel.logger.Logger

/**
 * Desc: 成员离开
 */
class MemberLeaveListener(private val presenter: MemberListPresenter) : Function1<MeetingMember, Unit> {
    override fun invoke(b: MeetingMember) {
        Logger.verbose("MemberListPresenter", "mMeetingInfo member leave name ${b.getNicknameValue()} uid ${b.uid}" +
                    " userId ${b.userId}")
        presenter.view?.setMemberList(presenter.getSortedMembers())
        presenter.view?.updateMember(b)
        presenter.view?.setOnlineCount(presenter.mMeetingInfo.members.size)
    }

}

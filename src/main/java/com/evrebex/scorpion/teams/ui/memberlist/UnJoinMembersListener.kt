/*
 * Logs each new unjoined-member list with the local member's role type, then refreshes the view's
 * session members.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.SessionMember
import com.synevel.logger.Logger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Desc: 未入会成员
 */
class UnJoinMembersListener(private val presenter: MemberListPresenter, private val meeting: MeetingMember?) :
    Function1<CopyOnWriteArrayList<SessionMember>, Unit> {
    override fun invoke(unJoinMembers: CopyOnWriteArrayList<SessionMember>) {
        Logger.warn("MemberListPresenter", "sessionMembersObservable unJoinMembers: $unJoinMembers" +
                " self curRole: ${meeting?.getRole()?.type}")
        // The view gets presenter.memberInfo.sessionMembers, not the list passed in, which is only
        // logged.
        presenter.view?.setSessionMembers(presenter.memberInfo.sessionMembers)
    }

}

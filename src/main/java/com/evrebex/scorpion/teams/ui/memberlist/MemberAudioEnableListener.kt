/*
 * When a member's audio state changes, logs the given string and re-pushes the presenter's sorted
 * member list to its view, if one is attached.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.synevel.logger.Logger

/**
 * Desc: 成员音频状态变化
 */
class MemberAudioEnableListener(private val presenter: MemberListPresenter) : Function1<String, Unit> {
    override fun invoke(s: String) {
        Logger.verbose("MemberListPresenter", "mMeetingInfo memberAudioEnable $s")
        presenter.view?.setMemberList(presenter.getSortedMembers())
    }

}

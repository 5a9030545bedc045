/*
 * Rebuilds the member list when the audio filter flag changes, pushing the presenter's sorted
 * members to its view if one is attached.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.synevel.logger.Logger

class AudioFilterListener(private val presenter: MemberListPresenter) : Function1<Boolean, Unit> {
    override fun invoke(isFilterByAudioEnabled: Boolean) {
        Logger.verbose("MemberListPresenter", "mMeetingInfo isFilterByAudioEnabled $isFilterByAudioEnabled")
        presenter.view?.setMemberList(presenter.getSortedMembers())
    }

}

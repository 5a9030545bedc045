package com.evrebex.scorpion.teams.ui

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.synevel.logger.Logger

class MemberLeaveObserver(private val presenter: MeetingPresenter) : (MeetingMember) -> Unit {

    override operator fun invoke(member: MeetingMember) {
        onMemberLeave(member)
    }

    fun onMemberLeave(member: MeetingMember) {
        Logger.verbose("MeetingPresenter", "meetingInfo memberLeaveObservable isChatOrContactListShown: ${presenter.meetingViewConfig.isChatOrContactListShown}")
        // When a member leaves, the view gets the presenter's full filteredMembers list. There is
        // no update while isChatOrContactListShown is set.
        if (!presenter.meetingViewConfig.isChatOrContactListShown) {
            presenter.view?.updateHandUpMembers(presenter.filterMembers())
        }
    }
}

package com.evrebex.scorpion.teams.ui

import com.synevel.logger.Logger

class MemberRequestSpeakingObserver(private val presenter: MeetingPresenter) : (Boolean) -> Unit {

    override operator fun invoke(isMemberRequestSpeaking: Boolean) {
        onMemberRequestSpeaking(isMemberRequestSpeaking)
    }

    fun onMemberRequestSpeaking(isMemberRequestSpeaking: Boolean) {
        Logger.verbose("MeetingPresenter", "meetingInfo isMemberRequestSpeakingObservable isMemberRequestSpeaking: $isMemberRequestSpeaking isChatOrContactListShown: ${presenter.meetingViewConfig.isChatOrContactListShown}")
        // Any change in speaking requests hands the view the full filteredMembers list, except
        // while isChatOrContactListShown is set.
        if (!presenter.meetingViewConfig.isChatOrContactListShown) {
            presenter.view?.updateHandUpMembers(presenter.filterMembers())
        }
    }
}

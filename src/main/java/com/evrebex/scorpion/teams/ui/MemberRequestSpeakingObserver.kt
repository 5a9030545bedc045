package com.evrebex.scorpion.teams.ui

import com.synevel.logger.Logger

class MemberRequestSpeakingObserver(private val presenter: MeetingPresenter) : (Boolean) -> Unit {

    override operator fun invoke(isMemberRequestSpeaking: Boolean) {
        onMemberRequestSpeaking(isMemberRequestSpeaking)
    }

    fun onMemberRequestSpeaking(isMemberRequestSpeaking: Boolean) {
        Logger.verbose("MeetingPresenter", "meetingInfo isMemberRequestSpeakingObservable isMemberRequestSpeaking: $isMemberRequestSpeaking isSkipToNextFragmentWithoutVoiceMode: ${presenter.meetingViewConfig.isSkipToNextFragmentWithoutVoiceMode}")
        // Any change in speaking requests hands the view the full filteredMembers list, except
        // while isSkipToNextFragmentWithoutVoiceMode is set.
        if (!presenter.meetingViewConfig.isSkipToNextFragmentWithoutVoiceMode) {
            presenter.view?.updateMemberList(presenter.filteredMembers)
        }
    }
}

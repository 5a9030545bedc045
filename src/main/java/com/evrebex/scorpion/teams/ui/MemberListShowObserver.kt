package com.evrebex.scorpion.teams.ui

import com.synevel.logger.Logger

class MemberListShowObserver(private val presenter: MeetingPresenter) : (Boolean) -> Unit {

    override operator fun invoke(show: Boolean) {
        onMemberListShow(show)
    }

    fun onMemberListShow(show: Boolean) {
        Logger.verbose("MeetingPresenter", "meetingViewConfig showMemberListObservable show: $show")
        // memberListToggleTime is stamped on every show and hide, before the fragment switch.
        presenter.meetingInfo.memberListToggleTime = System.currentTimeMillis()
        presenter.showNextFragment(show)
        // Hiding calls memberInfo.resetUnJoinData(). Showing hides the waiting-room tip instead.
        if (!show) {
            presenter.memberInfo.resetUnJoinData()
        } else {
            presenter.waitRoomInfo.setLoading(false)
        }
    }
}

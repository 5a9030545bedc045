package com.evrebex.scorpion.teams.ui

import com.synevel.logger.Logger

class MemberListShowObserver(private val presenter: MeetingPresenter) : (Boolean) -> Unit {

    override operator fun invoke(show: Boolean) {
        onMemberListShow(show)
    }

    fun onMemberListShow(show: Boolean) {
        Logger.verbose("MeetingPresenter", "meetingViewConfig showMemberListObservable show: $show")
        // updateTime is stamped on every show and hide, before the fragment switch.
        presenter.meetingInfo.updateTime = System.currentTimeMillis()
        presenter.showNextFragment(show)
        // Hiding calls memberInfo.hide(). Showing clears waitRoomInfo.shown instead.
        if (!show) {
            presenter.memberInfo.hide()
        } else {
            presenter.waitRoomInfo.shown = false
        }
    }
}

/*
 * Handles chat show and hide events: a hide first clears the last chat message, then both cases
 * pass show on to the presenter's fragment switch.
 */
package com.evrebex.scorpion.teams.ui

import com.synevel.logger.Logger

class ChatShowObserver(private val presenter: MeetingPresenter) : (Boolean) -> Unit {

    override operator fun invoke(show: Boolean) {
        onChatShow(show)
    }

    fun onChatShow(show: Boolean) {
        Logger.verbose("MeetingPresenter", "meetingViewConfig showChatViewObservable show: $show")
        if (!show) {
            presenter.chatInfo.clearLastMessage()
        }
        presenter.showNextFragment(show)
    }
}

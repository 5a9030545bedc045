package com.evrebex.scorpion.teams.ui

import com.synevel.logger.Logger

class ToolbarShowObserver(private val presenter: MeetingPresenter) : (Boolean) -> Unit {

    override operator fun invoke(show: Boolean) {
        onToolbarShow(show)
    }

    fun onToolbarShow(show: Boolean) {
        Logger.verbose("MeetingPresenter", "toolbarConfig showToolbarObservable show: $show isAnyPanelShown: ${presenter.meetingViewConfig.isAnyPanelShown}")
        // When isAnyPanelShown is set, the toolbar is forced visible and show is ignored. The
        // vote bar below follows the same rule.
        presenter.view?.setToolbarVisible(if (!presenter.meetingViewConfig.isAnyPanelShown) show else true)

        presenter.view?.showVoteBottomAnimate(if (!presenter.meetingViewConfig.isAnyPanelShown) show else true)

        presenter.updateChatBubble(presenter.chatInfo.lastMessage.message)
    }
}

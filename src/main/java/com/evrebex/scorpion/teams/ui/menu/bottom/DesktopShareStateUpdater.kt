/*
 * Recomputes the bottom menu's share and whiteboard indicators from the current meeting state and
 * pushes both to the view when one is attached.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.evrebex.scorpion.teams.meeting.state.MeetingState

internal class DesktopShareStateUpdater(private val presenter: BottomMenuPresenter) : Runnable {
    override fun run() {
        val state = presenter.meetingInfo.meetingState
        val isPublisher = state == MeetingState.DesktopSharePublisher
        // A publisher also counts as sharing, so a publisher is always reported as sharing too.
        val isDesktopSharing = state == MeetingState.DesktopShareSubscriber || isPublisher
        presenter.view?.setDesktopShareState(isDesktopSharing, isPublisher)

        val isWhiteboardOn = state == MeetingState.Whiteboard
        presenter.view?.setWhiteboardState(isWhiteboardOn, presenter.isWhiteboardEnabled)
    }
}

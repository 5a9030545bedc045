/*
 * Turns each meeting state into the view's desktop-share and whiteboard flags.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import com.evrebex.scorpion.teams.meeting.state.MeetingState
import com.synevel.logger.Logger

internal class MeetingStateObserver(
        private val presenter: BottomMenuPresenter
) : (MeetingState) -> Unit {
    override fun invoke(meetingState: MeetingState) {
        Logger.verbose("BottomMenuPresenter", "meetingInfo meetingState $meetingState ")
        var isDesktopSharing = false
        var isDesktopPublisher = false
        // Both share states count as sharing, but only DesktopSharePublisher marks the user as
        // publisher. For example, DesktopShareSubscriber gives (true, false) and Whiteboard gives
        // (false, false).
        if (meetingState == MeetingState.DesktopShareSubscriber || meetingState == MeetingState.DesktopSharePublisher) {
            isDesktopSharing = true
        }
        if (meetingState == MeetingState.DesktopSharePublisher) {
            isDesktopPublisher = true
        }
        presenter.view?.setDesktopShareState(isDesktopSharing, isDesktopPublisher)
        // The first flag is true only in the Whiteboard state. The enabled flag comes from the
        // presenter, not from the state.
        presenter.view?.setWhiteboardState(meetingState == MeetingState.Whiteboard, presenter.isWhiteboardEnabled)
    }
}

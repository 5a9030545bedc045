/*
 * Responds to meeting-state changes by refreshing the presenter's fragment view, unless a panel is
 * shown or the view or its fragment manager is absent.
 */
package com.evrebex.scorpion.teams.ui

import androidx.fragment.app.FragmentManager
import com.evrebex.scorpion.teams.meeting.state.MeetingState
import com.synevel.logger.Logger

class MeetingStateObserver(private val presenter: MeetingPresenter) : (MeetingState) -> Unit {

    override operator fun invoke(meetingState: MeetingState) {
        onMeetingStateChanged(meetingState)
    }

    fun onMeetingStateChanged(meetingState: MeetingState) {
        // The fragment manager is read only for the back-stack count in the log; when it or the
        // view is missing, nothing happens.
        presenter.view?.getMeetingContext()?.supportFragmentManager?.let { fm: FragmentManager ->
            val fragmentCount = fm.backStackEntryCount
            Logger.verbose("MeetingPresenter", "meeting state: $meetingState fragmentCount: $fragmentCount isAnyPanelShown: ${presenter.meetingViewConfig.isAnyPanelShown}")
            if (presenter.meetingViewConfig.isAnyPanelShown) {
                // This is a non-local return out of onMeetingStateChanged, so updateFragmentView
                // is skipped while isAnyPanelShown is set.
                return
            }
            presenter.updateFragmentView()
        }
    }
}

/*
 * Forwards every click, whatever the view, to the bottom sheet presenter's toggleWaitingRoom().
 */
package com.evrebex.scorpion.teams.ui.automute

import android.view.View

class AutoMuteClickListener(private val dialog: MeetingControlBottomSheet) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.meetingControlBottomPresenter.toggleWaitingRoom()
    }

}

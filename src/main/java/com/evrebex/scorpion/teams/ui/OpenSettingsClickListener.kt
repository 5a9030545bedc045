/*
 * On click, asks the presenter to show the participant view, if a presenter exists.
 */
package com.evrebex.scorpion.teams.ui

import android.view.View

class OpenSettingsClickListener(private val activity: MeetingActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.meetingPresenter?.showParticipantView(true)
    }
}

/*
 * On click, asks the presenter, when one is set, to close the scam tip.
 */
package com.evrebex.scorpion.teams.ui

import android.view.View

class EndMeetingClickListener(private val activity: MeetingActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.meetingPresenter?.closeScamTip()
    }
}

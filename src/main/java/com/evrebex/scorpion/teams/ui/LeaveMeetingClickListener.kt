/*
 * On click, closes and then hides the scam tip through the presenter, when one is set.
 */
package com.evrebex.scorpion.teams.ui

import android.view.View

class LeaveMeetingClickListener(private val activity: MeetingActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.meetingPresenter?.closeScamTip()
        activity.meetingPresenter?.hideScamTip()
    }
}

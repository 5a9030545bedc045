/*
 * On click, resets the presenter's vote state; nothing happens without a presenter.
 */
package com.evrebex.scorpion.teams.ui

import android.view.View

class ShowMemberClickListener(private val activity: MeetingActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.meetingPresenter?.resetVoteState()
    }
}

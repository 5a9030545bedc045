/*
 * On click, dismisses the waiting-room tip through the presenter, when one exists.
 */
package com.evrebex.scorpion.teams.ui

import android.view.View

class ShowInviteClickListener(private val activity: MeetingActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.meetingPresenter?.dismissWaitRoomTip()
    }
}

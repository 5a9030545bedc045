/*
 * On click, hides the activity's free tip and asks the presenter, if set, to hide the top tip.
 */
package com.evrebex.scorpion.teams.ui

import android.view.View

class CloseCameraClickListener(private val activity: MeetingActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.setFreeTipVisible(false)
        activity.meetingPresenter?.showTopTip(false)
    }
}

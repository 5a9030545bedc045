/*
 * On click, marks the chat view as shown through the presenter, when one exists.
 */
package com.evrebex.scorpion.teams.ui

import android.view.View

class ShowChatClickListener(private val activity: MeetingActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.meetingPresenter?.setChatViewShown(true)
    }
}

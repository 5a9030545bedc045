/*
 * Shows a bottom toast with the joined member's nickname in toast_user_join. It reaches the
 * context through the parent UserJoinAction's service, which queues this action with
 * submitDelayed.
 */
package com.evrebex.scorpion.teams.service.user.meetingcontrol

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.ui.gravity.ToastManager

/**
 * Action that shows the user-join toast.
 */
internal class JoinToastAction(
    private val parent: UserJoinAction,
    private val member: MeetingMember
) : (() -> Unit) {

    override fun invoke() {
        ToastManager.show(
            parent.service.context,
            parent.service.context.getString(R.string.toast_user_join, member.nickname),
            ToastManager.ToastPosition.BOTTOM
        )
    }
}

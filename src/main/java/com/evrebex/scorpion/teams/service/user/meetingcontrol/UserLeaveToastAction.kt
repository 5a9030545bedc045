/*
 * Shows a bottom toast with the departed member's nickname in toast_user_leave, using the parent
 * UserLeaveAction's service context. It returns null and shows nothing when the member was not in
 * the repository.
 */
package com.evrebex.scorpion.teams.service.user.meetingcontrol

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.ui.gravity.ToastManager

/**
 * Action that shows the user-leave toast on the main thread.
 */
internal class UserLeaveToastAction(
    private val member: MeetingMember?,
    private val parent: UserLeaveAction
) : (() -> Unit?) {

    override fun invoke(): Unit? {
        if (member != null) {
            ToastManager.show(
                parent.service.context,
                parent.service.context.getString(R.string.toast_user_leave, member.getNicknameValue()),
                ToastManager.ToastPosition.BOTTOM
            )
            return Unit
        }
        return null
    }
}

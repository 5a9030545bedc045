/*
 * Callback that renames a meeting member when the host permissions fetched from the presenter
 * allow it, and otherwise shows a centered toast on the fragment's context.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.ui.gravity.ToastManager
import com.evrebex.scorpion.teams.util.PermissionUtil
import java.util.ArrayList

internal class NicknameChangeAction(
    private val participant: MeetingMember,
    private val members: ArrayList<*>,
    private val presenter: MemberListPresenter,
    private val fragment: MemberListFragment,
    private val displayName: String,
    private val userId: String
) : (String) -> Unit {

    fun changeNickname(name: String) {
        val permissions = presenter.getHostPermissions()
        // Renaming another member needs allowChangeOtherNickname, and renaming oneself needs
        // allowSelfChangeNickname. For example, a self rename with only allowChangeOtherNickname
        // granted shows the toast.
        if ((!participant.isSelf && PermissionUtil.hasPermission(
                permissions,
                "allowChangeOtherNickname"
            ))
            || (participant.isSelf && PermissionUtil.hasPermission(
                permissions,
                "allowSelfChangeNickname"
            ))
        ) {
            // The rename targets the userId passed to the constructor, not participant.uid.
            presenter.changeNickName(userId, name)
        } else {
            ToastManager.show(
                fragment.context,
                fragment.context.getString(R.string.toast_host_ban_change_name_by_self),
                ToastManager.ToastPosition.CENTER
            )
        }
    }

    override fun invoke(name: String) {
        changeNickname(name)
    }


}

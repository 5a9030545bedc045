/*
 * Handles the password entered in the apply-host dialog: it logs a statistics event, requests host
 * with that password only when the permission list holds applyMasterEnable and the member's role
 * type is 3, then dismisses the dialog in every case.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.util.PermissionUtil

internal class PasswordEnteredCallback(
    private val member: MeetingMember,
    private val memberList: ArrayList<String>,
    private val fragment: MemberListFragment,
) : (String) -> Unit {
    override fun invoke(pwd: String) {
        FridayStatisticsModule.scheduleEvent("mob_inMeeting_userList_applicationHost_enterPassword_ensure")
        if (PermissionUtil.hasPermission(memberList, "applyMasterEnable")
            && member.getRole().type == 3
        ) {
            fragment.presenter?.applyHost(pwd)
        }
        fragment.dismissApplyHostDialog()
    }
}

/*
 * Stops a member's screen share on tap, but only when the local user's permission list grants
 * closeShareEnable.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.util.PermissionUtil

class CloseShareClickListener(
    private val adapter: MemberListAdapter,
    private val member: MeetingMember
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // If no member is marked as self, this stays empty and the check below runs against an
        // empty list.
        var permis: ArrayList<String> = arrayListOf()
        // Only the first entry marked as self supplies the permissions.
        for (item in adapter.mMeetingInfo.members) {
            if (item.isSelf) {
                permis = item.getPermissions()
                break
            }
        }
        if (PermissionUtil.hasPermission(permis, "closeShareEnable")) {
            adapter.listener?.onMemberShareClick(member)
        }
    }
}

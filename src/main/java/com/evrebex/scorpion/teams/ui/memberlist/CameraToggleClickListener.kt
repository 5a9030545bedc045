/*
 * Handles a tap on a member's camera button. For the local user it toggles local video. For
 * another member it logs the change, records a statistics event and asks the listener to flip that
 * member's video.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import android.view.View
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.synevel.logger.Logger

class CameraToggleClickListener(
    private val adapter: MemberListAdapter,
    private val member: MeetingMember
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (member.isSelf) {
            adapter.listener?.toggleLocalVideo()
        } else if (adapter.viewMode != 3) {
            if (member.isVideoEnabled()) {
                Logger.verbose("MemberListAdapter", "close camera")
                FridayStatisticsModule.scheduleEvent("mob_close_member_camera")
            } else {
                Logger.verbose("MemberListAdapter", "open camera")
                FridayStatisticsModule.scheduleEvent("mob_open_member_camera")
            }
            // This sends the opposite of the current state, so a member whose video is on gets
            // false.
            adapter.listener?.setMemberVideo(member.uid, !member.isVideoEnabled())
        }
    }
}

/*
 * Callback that records the mob_close_other_screenshare_on_list event, then asks the fragment's
 * presenter to go to the member's video; with no presenter, only the event is recorded.
 */
package com.evrebex.scorpion.teams.ui.memberlist

import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule

internal class CloseOtherScreenShareAction(
    private val participant: MeetingMember,
    private val fragment: MemberListFragment,
    private val mediaType: Int,
    private val map: HashMap<*, *>
) : () -> Unit {
    override fun invoke() {
        FridayStatisticsModule.scheduleEvent("mob_close_other_screenshare_on_list")
        fragment.presenter?.goToVideo(participant)
    }
}
